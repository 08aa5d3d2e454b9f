/*
 * Loads transaction pages for the paging library by serializing the shared request to JSON and
 * calling the transaction service, with offset counting pages. loadInitial starts at offset 0 and
 * loadAfter advances it by one, while loadBefore does nothing, so paging only moves forward. Each
 * load posts running, then success, empty or failure, to networkState. A failed load is saved for
 * retry, and a success clears it.
 */
package com.norteria.data.credit

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.google.gson.Gson
import com.norteria.common.util.Outcome
import com.norteria.data.helper.NetworkState
import com.norteria.data.model.TransactionData
import com.norteria.data.net.ServiceGenerator
import com.norteria.data.request.TransactionRequest

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers

class TransactionCloudDataStore(var request: TransactionRequest) : PageKeyedDataSource<Long, TransactionData>() {
    val networkState = MutableLiveData<Outcome<List<TransactionData>>>()

    /**
     * Holds the last failed load. It is cleared after any successful load.
     */
    private var retryCompletable: Completable? = null
    val gson = Gson()

    override fun loadBefore(params: LoadParams<Long>, callback: LoadCallback<Long, TransactionData>) {
        // Pages are only loaded forward
    }

    /**
     * Does nothing when no failed load is pending.
     */
    fun retry() {
        val curretry = retryCompletable
        // The saved load's own callbacks report the outcome, so the handlers here are empty.
        curretry
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(
                        ({
                        }),
                       ({ }))
    }

    private fun setRetry(action: Action?) {
        // Completable.fromAction defers the load until retry subscribes; null clears any pending
        // retry.
        retryCompletable = when (action) {
            null -> null
            else -> Completable.fromAction(action)
        }
    }

    override fun loadInitial(params: LoadInitialParams<Long>, callback: LoadInitialCallback<Long, TransactionData>) {
        networkState.postValue(Outcome.Runing())
        request.offset = 0
        // This limit stays in the request, so every later page asks for the same number of items
        // as the first load.
        request.limit = params.requestedLoadSize

        val service = ServiceGenerator.tebcallService
        // With no service, callback is never called and networkState stays at running.
        service ?: return

        val jsonRequest = gson.toJson(request)

        val data = service.getMyTransaction(jsonRequest)

        data ?: return

        data
                .map { it.message }
                .subscribe(
                        {
                            setRetry(null)
                            // A page with no items is posted as empty with a message rather than
                            // as success.
                            networkState.postValue(
                                    if (it.count() > 0)
                                        Outcome.success(it)
                                    else
                                        Outcome.empty("هیچ تراکنشی برای شما ثبت نشده است."))
                            callback.onResult(it, null, request.offset + 1)
                        },
                        {
                            // Retrying reruns loadInitial with the same params and callback, which
                            // resets offset to 0.
                            setRetry(Action { loadInitial(params, callback) })
                            NetworkState.error(it.message)
                            networkState.postValue(Outcome.failure(it))
                        })
    }

    override fun loadAfter(params: LoadParams<Long>, callback: LoadCallback<Long, TransactionData>) {
        networkState.postValue(Outcome.Runing())
        val oldrequest = request
        // oldrequest is the same object as request, so this moves the shared offset, for example
        // from 0 to 1 for the second page.
        oldrequest.offset += 1

        val service = ServiceGenerator.tebcallService
        service ?: return
        val data = service.getMyTransaction(gson.toJson(request))
        data ?: return
        data
                .map { it.message }
                .subscribe(
                        {
                            setRetry(null)
                            networkState.postValue(Outcome.success(it))
                            callback.onResult(it, request.offset + 1)
                        },
                        {
                            // Step back so that retrying requests the same page again.
                            request.offset -= 1
                            // Since loadAfter increments again, a failure at offset 2 drops it to
                            // 1, and the retry requests 2 again.
                            setRetry(Action { loadAfter(params, callback) })
                            networkState.postValue(Outcome.failure(it))
                        })
    }
}
