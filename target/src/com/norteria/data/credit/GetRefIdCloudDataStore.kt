package com.norteria.data.credit

import androidx.lifecycle.MutableLiveData

import com.norteria.common.util.Outcome
import com.norteria.data.ItemDataStore
import com.norteria.data.model.RefIdData
import com.norteria.data.net.ServiceGenerator

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GetRefIdCloudDataStore : ItemDataStore<RefIdData> {

    /**
     * Updated with postValue because the request callbacks may run off the main thread.
     */
    val networkState = MutableLiveData<Outcome<RefIdData>>()
    private var param: String? = null

    /**
     * Returns null when ServiceGenerator has no tebcallService. Each request reports Runing,
     * success or failure through networkState.
     */
    override fun getItem(param: String): Flowable<RefIdData>? {
        val service = ServiceGenerator.tebcallService
        service ?: return null
        return service
            .getRefID(param)
            ?.doOnRequest { networkState.postValue(Outcome.Runing()) }
            ?.map { RefIdData(it.message) }
            ?.doOnNext {
                networkState.postValue(Outcome.success(it))
            }
            ?.doOnError {
                // Remember the failed request so retry() can repeat it
                this.param = param
                networkState.postValue(Outcome.failure(it))
            }
    }

    fun refresh() {

    }

    /**
     * Does nothing until a request has failed, because param is only set in doOnError. Results
     * arrive through networkState, so the subscribe callbacks are empty.
     */
    fun retry() {
        val pram = param
        pram ?: return
        getItem(pram)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                {
                },
                {
                })
    }
}
