/*
 * Loads article pages for the paging library from a remote catalog call. Each load serializes the
 * shared request object to JSON and unwraps the message list from the response. loadInitial resets
 * the request to offset zero and the requested size, and each loadAfter moves the offset up by
 * one. Every load posts a running outcome to networkState, then a success, empty or failure
 * outcome. A failed load stores a closure that repeats it, retry runs that closure on the io
 * scheduler, and the next success clears it.
 */
package com.norteria.data.article

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.google.gson.Gson
import com.norteria.common.util.Outcome
import com.norteria.data.helper.NetworkState
import com.norteria.data.model.ArticleData
import com.norteria.data.net.ServiceGenerator
import com.norteria.data.net.TebcallService
import com.norteria.data.request.ArticleRequest
import com.norteria.data.response.CatologResponse

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class ArticleCloudDataStore(var request: ArticleRequest) : PageKeyedDataSource<Long, ArticleData>() {
    val networkState = MutableLiveData<Outcome<List<ArticleData>>>()
    private var retryCompletable: Completable? = null
    val gson: Gson = Gson()

    /**
     * Runs the stored retry action, if a failed load left one
     */
    fun retry() {
        // Only a failed load leaves an action here, and errors from the retry itself are
        // dropped.
        if (retryCompletable != null) {
            retryCompletable!!
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({}, { })
        }
    }

    /**
     * A null action clears the stored retry; otherwise the action is wrapped so that retry can run
     * it later.
     */
    internal fun setRetry(action: Action?) {
        if (action == null) {
            this.retryCompletable = null
        } else {
            this.retryCompletable = Completable.fromAction(action)
        }
    }

    /**
     * This is empty, so the list only grows forward from the initial page.
     */
    override fun loadBefore(params: LoadParams<Long>, callback: PageKeyedDataSource.LoadCallback<Long, ArticleData>) {
    }

    override fun loadInitial(
        params: LoadInitialParams<Long>,
        callback: LoadInitialCallback<Long, ArticleData>
    ) {
        networkState.postValue(Outcome.Runing())
        // The factory holds this same request object, so the reset is seen through it too. The
        // next key is the offset plus one, which is 1 after the first page.
        request.offset = 0
        request.limit = params.requestedLoadSize
        val tebcallService: TebcallService? = ServiceGenerator.tebcallService
        tebcallService?.getCatalog(gson.toJson(request))
            ?.map(Function { obj: CatologResponse -> obj.message })
            ?.subscribe({ response ->
                setRetry(null)
                networkState.postValue(if (response.size > 0) Outcome.success(response) else Outcome.empty("جستجوی شما نتیجه ای در بر نداشت"))
                callback.onResult(response, null, request.offset.plus(1))
            }) { throwable ->
                setRetry(Action { loadInitial(params, callback) })
                NetworkState.error(throwable.message)
                networkState.postValue(Outcome.failure(throwable))
            }
    }

    override fun loadAfter(params: LoadParams<Long>, callback: LoadCallback<Long, ArticleData>) {
        networkState.postValue(Outcome.Runing())
        // The offset counts pages, not items: from 1 it becomes 2 here. The error branch steps it
        // back so that a retry asks for the same page. The limit keeps the size that loadInitial
        // set.
        request.offset = request.offset.plus(1)
        val tebcallService: TebcallService? = ServiceGenerator.tebcallService
        tebcallService?.getCatalog(gson.toJson(request))
            ?.map(Function { obj: CatologResponse -> obj.message })
            ?.subscribe({ response ->
                setRetry(null)
                networkState.postValue(Outcome.success(response))
                callback.onResult(response, request.offset.plus(1))
            }) { throwable ->
                request.offset = request.offset.minus(1)
                setRetry(Action { loadAfter(params, callback) })
                networkState.postValue(Outcome.failure(throwable))
            }
    }
}
