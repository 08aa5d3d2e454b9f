/*
 * Fetches rate data from the remote service as a Flowable, wrapping each response's message in a
 * new RateData, and mirrors request stages into networkState. Running is posted on request,
 * success per item, and failure on error along with storing the parameter; retry replays getItem
 * with that parameter on Schedulers.io() and observes on the main thread.
 */
package com.norteria.data.rate

import androidx.lifecycle.MutableLiveData

import com.norteria.common.util.Outcome
import com.norteria.data.ItemDataStore
import com.norteria.data.model.RateData
import com.norteria.data.net.ServiceGenerator

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RateCloudDataStore : ItemDataStore<RateData> {
    val networkState = MutableLiveData<Outcome<RateData>>()
    private var param: String? = null


    override fun getItem(param: String): Flowable<RateData>? {

        val service = ServiceGenerator.tebcallService
        // Null when the service is unavailable, which RateDataRepository turns into a thrown
        // exception.
        return service?.rate(param)
            ?.doOnRequest {
                networkState.postValue(Outcome.Runing())
            }
            ?.map { RateData(it.message) }
            ?.doOnNext {
                networkState.postValue(Outcome.success(it))
            }
            ?.doOnError {
                // Remember the failed request so retry() can repeat it
                this.param = param
                networkState.postValue(Outcome.failure(it))
            }
    }

    fun retry() {
        param?.let {
            getItem(it)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                }, {})
        }
    }


    fun refresh() {

    }
}
