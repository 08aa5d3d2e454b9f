/*
 * Loads pages of advice records from the remote service for the Paging library, using the shared
 * request's offset as a page counter. loadInitial resets offset to 0 and sets limit to the
 * requested size, and loadAfter advances offset by one page. Both send the request as JSON, drop
 * the excluded id, and post progress and results to networkState. A failed load stores a
 * Completable that re-runs it, and retry() subscribes to it. Because offset is changed in place,
 * each load reads the value the previous one left.
 */
package com.norteria.data.myAdvise

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.google.gson.Gson
import com.norteria.common.util.Outcome
import com.norteria.data.helper.NetworkState
import com.norteria.data.model.AdviseData
import com.norteria.data.net.ServiceGenerator
import com.norteria.data.request.MyAdviseRequest
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers

class AdviseCloudDataStore(var request: MyAdviseRequest) : PageKeyedDataSource<Long, AdviseData>() {
    val networkState = MutableLiveData<Outcome<List<AdviseData>>>()
    val gson = Gson()
    /**
     * Holds a re-run of the last failed load, and is cleared by any successful load, so retry()
     * does nothing after a success.
     */
    private var retryCompletable: Completable? = null



    override fun loadInitial(params: LoadInitialParams<Long>, callback: LoadInitialCallback<Long, AdviseData>) {
        networkState.postValue(Outcome.Runing())
        // Offset counts pages, not items, so the first page is 0 and loadAfter moves it to 1, 2,
        // and so on.
        request.offset = 0
        request.limit = params.requestedLoadSize
        // the item given by excludeId is dropped from every page
        ServiceGenerator.tebcallService?.getMyMedicalAdvices(gson.toJson(request))?.map { it.message }?.map { it.filter { it.id != request.excludeId } }?.subscribe({
            setRetry(null)
            // An empty first page is posted as an empty outcome rather than as success.
            networkState.postValue(if (it.isNotEmpty()) Outcome.success(it) else Outcome.empty("موردی یافت نشد"))
            // The next key given is 1, but loadAfter advances request.offset itself and does not
            // read params.key.
            callback.onResult(it, null, request.offset + 1)

        }, {
            setRetry(Action { loadInitial(params, callback) })
            NetworkState.error(it.message)
            networkState.postValue(Outcome.failure(it))
        })
    }

    override fun loadBefore(params: LoadParams<Long>, callback: LoadCallback<Long, AdviseData>) {
        // Only logs, and the callback is never called, so no pages are ever prepended.
        Log.d("###*###", request.offset.toString())
    }

    override fun loadAfter(params: LoadParams<Long>, callback: LoadCallback<Long, AdviseData>) {
        networkState.postValue(Outcome.Runing())
        request.offset += 1
        Log.d("###*###", request.offset.toString())
        ServiceGenerator.tebcallService?.getMyMedicalAdvices(gson.toJson(request))?.map { it.message }?.map { it.filter { it.id != request.excludeId } }?.subscribe({
            setRetry(null)
            // Unlike loadInitial, an empty later page is still posted as success.
            networkState.postValue(Outcome.success(it))
            callback.onResult(it, request.offset)
        }, {
            // Step back so the retried load asks for the same page again.
            request.offset -= 1
            setRetry(Action { loadAfter(params, callback) })
            networkState.postValue(Outcome.failure(it))
        })
    }

    fun retry() {
        if (retryCompletable != null) {
            // Errors from the re-run are swallowed by the empty handler, but the re-run posts its
            // own failure and sets a new retry.
            retryCompletable!!.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({}, {})
        }
    }

    private fun setRetry(action: Action?) {
        if (action == null) {
            this.retryCompletable = null
        } else {
            // fromAction defers the work, so the load runs only when retry() subscribes.
            this.retryCompletable = Completable.fromAction(action)
        }
    }
}
