package com.norteria.data.inform

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.norteria.common.util.Outcome
import com.norteria.data.ItemDataStore
import com.norteria.data.model.InformData
import com.norteria.data.net.ServiceGenerator

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class InformCloudDataStore : ItemDataStore<InformData> {
    private var param: String? = null

    /**
     * Yields null when no service is available; only the response's message is passed on. Progress,
     * success and failure are posted to networkState, which the add-article screen observes.
     */
    override fun getItem(param: String): Flowable<InformData>? = ServiceGenerator.tebcallService?.inform(param)
        ?.doOnRequest { networkState.postValue(Outcome.Runing()) }
        ?.map {
            it.message
        }
        ?.doOnNext { networkState.postValue(Outcome.success(it)) }
        ?.doOnError {
            // Remember the failed request so retry() can repeat it
            this.param = param
            networkState.postValue(Outcome.failure(it))
        }

    fun retry() {
        param?.let {
            // The empty error handler keeps a failed retry from reaching RxJava's global error
            // handler; both results are dropped.
            getItem(it)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({
            }, {
            })
        }
    }

    private val gson = Gson()

    val networkState = MutableLiveData<Outcome<InformData>>()

    fun refresh() {

    }
}
