package com.norteria.data.introduce

import androidx.lifecycle.MutableLiveData

import com.norteria.common.util.Outcome
import com.norteria.data.ItemDataStore
import com.norteria.data.model.IntroduceData
import com.norteria.data.net.ServiceGenerator

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Cloud implementation of a data store that fetches the data from the cloud via a [TebcallService]
 */
class IntroduceCloudDataStore(
) : ItemDataStore<IntroduceData> {

    /**
     * Returns null when no service is available. As the stream runs, it reports progress, success
     * and failure through networkState, and postValue works from any thread.
     */
    override fun getItem(param: String): Flowable<IntroduceData>? {
        return ServiceGenerator.tebcallService
            ?.introduce(param)
            ?.doOnRequest { networkState.postValue(Outcome.Runing()) }
            ?.map { IntroduceData(it.message) }
            ?.doOnNext { networkState.postValue(Outcome.success(it)) }
            ?.doOnError {
                // The param is stored only on failure, so retry does nothing until a call has
                // failed.
                this.param = param
                networkState.postValue(Outcome.failure(it)) }
    }

    private var param: String? = null

    val networkState = MutableLiveData<Outcome<IntroduceData>>()

    fun retry() {
        // The empty handlers discard the results, so a retry is visible only through networkState.
        param?.let {
            getItem(it)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({}, {})
        }
    }
    fun refresh() {

    }

}
