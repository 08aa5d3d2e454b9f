/*
 * Pages doctor records from a remote service. Each load serializes the shared DoctorRequest to
 * JSON, calls getDoctorsList, unwraps the message list and hands it to the paging callback. The
 * request's offset works as a page counter: loadInitial resets it to 0 and each loadAfter advances
 * it, so loads must run in order against one request. Each result or error is also posted to
 * networkState. A failure stores a retry action that retry() runs again.
 */
package com.norteria.data.doctor

import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.google.gson.Gson
import com.norteria.common.util.Outcome
import com.norteria.data.model.DoctorData
import com.norteria.data.net.ServiceGenerator
import com.norteria.data.request.DoctorRequest

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class DoctorCloudDataStore(var request: DoctorRequest, context: Context) : PageKeyedDataSource<Long, DoctorData>() {


    var invalidate: Boolean = false

    private var retryCompletable: Completable? = null
    /**
     * Observers see Runing only at the initial load; later pages post only success or failure.
     */
    val networkState = MutableLiveData<Outcome<List<DoctorData>>>()
    val gson: Gson = Gson()


    override fun loadBefore(params: LoadParams<Long>, callback: LoadCallback<Long, DoctorData>) {

    }


    override fun loadInitial(params: LoadInitialParams<Long>, callback: LoadInitialCallback<Long, DoctorData>) {
        networkState.postValue(Outcome.Runing())

        request.offset = 0
        request.limit = params.requestedLoadSize
        val params1 = gson.toJson(request)

        val service = ServiceGenerator.tebcallService
        val call = service!!.getDoctorsList(params1)
        call?.map {
            it.message
        }
            ?.subscribe(Consumer { t ->

                setRetry(null)

                // An empty first page posts an empty outcome with a fixed message instead of
                // success.
                networkState.postValue(if (t.isNotEmpty()) Outcome.success(t) else Outcome.empty("جستجوی شما نتیجه ای در بر نداشت")
                )

                // The next key handed back is 1, but loadAfter ignores keys and reads
                // request.offset instead.
                callback.onResult(t, null, request.offset + 1)

            }, Consumer { error ->
                setRetry(Action { loadInitial(params, callback) })
                networkState.postValue(Outcome.failure(error))
            })

    }


    override fun loadAfter(params: LoadParams<Long>, callback: LoadCallback<Long, DoctorData>) {

        request.offset = request.offset + 1
Log.d("###*###",(request.offset).toString())
        val params1 = gson.toJson(request)
        val service = ServiceGenerator.tebcallService
        val call = service!!.getDoctorsList(params1)
        call?.map { t -> t.message }?.subscribe(Consumer { doctorDatas ->
            setRetry(null)
            networkState.postValue(Outcome.success(doctorDatas))
            callback.onResult(doctorDatas, request.offset + 1)

        }, Consumer { error ->
            request.offset = request.offset - 1
            setRetry(Action { loadAfter(params, callback) })
            networkState.postValue(Outcome.failure(error))
        })


    }


    fun retry() {
        if (retryCompletable != null) {
            // The stored load runs on the io scheduler, and anything it throws is dropped by the
            // empty consumer. Network errors still reach networkState through the load's own error
            // handler.
            retryCompletable!!.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action { }, Consumer<Throwable> { })

        }
    }

    private fun setRetry(action: Action?) {
        if (action == null) {
            this.retryCompletable = null
        } else {
            this.retryCompletable = Completable.fromAction(action)
        }
    }

}
