/*
 * Calls the seen-message service and reports each stage on networkState: running when the request
 * is made, success with the mapped data, and failure on error.
 */
package com.norteria.data.message

import androidx.lifecycle.MutableLiveData

import com.norteria.common.util.Outcome
import com.norteria.data.ItemDataStore
import com.norteria.data.model.SeenData
import com.norteria.data.net.ServiceGenerator

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SeenMessageCloudDataStore : ItemDataStore<SeenData> {
    private var param: String? = null
    val networkState = MutableLiveData<Outcome<SeenData>>()

    /**
     * Yields null if the service is null, and nothing is sent until the caller subscribes.
     */
    override fun getItem(param: String): Flowable<SeenData>? {
        return ServiceGenerator.tebcallService
                ?.seenMessage(param)
                ?.doOnRequest { networkState.postValue(Outcome.Runing()) }
                ?.map { SeenData(it.message) }
                ?.doOnNext { networkState.postValue(Outcome.success(it)) }
                ?.doOnError {
                    // keep the failed request so retry() can resend it
                    this.param = param
                    networkState.postValue(Outcome.failure(it))
                }
    }

    /**
     * Does nothing unless an earlier call failed, and its result reaches observers only through
     * networkState, since both subscribe callbacks are empty.
     */
    fun retry() {
        param?.let {
            getItem(it)
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())?.subscribe({}, {})
        }
    }

    fun refresh() {

    }
}
