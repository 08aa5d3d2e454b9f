/*
 * Fetches dependency data from the remote service and mirrors each outcome into networkState as
 * success or failure. getItem's Flowable does nothing until subscribed. When it emits or fails, it
 * records the parameter, which retry and refresh reuse to subscribe again on an IO thread with
 * results observed on the main thread. Both ignore the values they receive, so observers see
 * results only through networkState.
 */
package com.norteria.data.dependencies

import androidx.lifecycle.MutableLiveData

import com.norteria.common.util.Outcome
import com.norteria.data.ItemDataStore
import com.norteria.data.model.DependencyData
import com.norteria.data.net.ServiceGenerator

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DependenciesCloudDataStore : ItemDataStore<DependencyData> {

    private var param: String? = null
    val networkState = MutableLiveData<Outcome<DependencyData>>()

    override fun getItem(param: String): Flowable<DependencyData>? {
        // Each response is reduced to its message field, which must be non-null.
        return ServiceGenerator.tebcallService!!.dependencies(param)?.map { it.message!! }
            ?.doOnNext {
                this.param = param
                networkState.postValue(Outcome.success(it))
            }
            ?.doOnError {
                this.param = param
                networkState.postValue(Outcome.failure(it))
            }
    }

    fun retry() {
        // Does nothing until an earlier subscribed request has emitted or failed.
        if (param != null) {
            getItem(param!!)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                }, {

                })
        }
    }

    fun refresh() {
        // Relies on param having been recorded by an earlier subscribed request.
        getItem(param!!)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({

            }, {

            })
    }
}
