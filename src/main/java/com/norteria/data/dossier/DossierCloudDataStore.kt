/*
 * Fetches one dossier from the remote service and reports each stage of the request through
 * networkState. Subscribing to the Flowable from getItem posts Runing, then success with the
 * response's message, or failure. A failed call keeps its parameter so retry can repeat it.
 */
package com.norteria.data.dossier

import androidx.lifecycle.MutableLiveData
import com.norteria.common.util.Outcome
import com.norteria.data.ItemDataStore
import com.norteria.data.model.DossierData
import com.norteria.data.net.ServiceGenerator
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DossierCloudDataStore : ItemDataStore<DossierData> {

    /**
     * Observers read request status here; postValue lets the worker thread update it.
     */
    val networkState = MutableLiveData<Outcome<DossierData>>()


    override fun getItem(param: String): Flowable<DossierData>? {

        // Returns null when tebcallService is null, so nothing is posted.
        return ServiceGenerator.tebcallService
                ?.dossier(param)
                ?.doOnRequest {
                    networkState.postValue(Outcome.Runing())
                }
                ?.map { it.message }
                ?.doOnNext {
                    networkState.postValue(Outcome.success(it))
                }
                ?.doOnError {
                    // Stored only on error, so retry repeats the last failed call and does nothing
                    // before one.
                    this.param = param
                    networkState.postValue(Outcome.failure(it))
                }
    }

    fun refresh() {

    }

    private var param: String? = null

    /**
     * Results are discarded here; observers learn the outcome only through networkState.
     */
    fun retry() {
        param?.let {
            getItem(it)
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe(
                            { res ->
                            },
                            { throwable ->

                            }
                    )
        }
    }
}
