package com.norteria.data.message

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.google.gson.Gson
import com.norteria.common.util.Outcome
import com.norteria.data.helper.NetworkState
import com.norteria.data.model.MessageData
import com.norteria.data.net.ServiceGenerator
import com.norteria.data.request.MessageRequest
import io.reactivex.Completable
import io.reactivex.functions.Action
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MessageCloudDataStore(
    var request: MessageRequest
) : PageKeyedDataSource<Long, MessageData>() {

    private var retryCompletable: Completable? = null
    val networkState = MutableLiveData<Outcome<List<MessageData>>>()
    val gson = Gson()

    override fun loadBefore(
        params: LoadParams<Long>,
        callback: LoadCallback<Long, MessageData>
    ) {
        Log.d("###*###", request.offset.toString())
    }

    override fun loadInitial(
        params: LoadInitialParams<Long>,
        callback: LoadInitialCallback<Long, MessageData>
    ) {

        networkState.postValue(Outcome.Runing())
        // request.offset counts pages, not items. The initial load sends 0, and each loadAfter
        // adds 1 before sending.
        request.offset = 0
        request.limit = params.requestedLoadSize

        ServiceGenerator.tebcallService?.getMessages(gson.toJson(request))
            ?.map { it.message }
            ?.subscribe({
                setRetry(null)
                networkState.postValue(
                    if (it.isNotEmpty()) Outcome.success(it)
                    else Outcome.empty("در حال حاضر پیامی برای شما ثبت نشده است ")
                )
                // The next key is offset + 1, so 1 after the initial load. No previous key is
                // given, so loadBefore is never asked for data.
                callback.onResult(it, null, request.offset + 1)
            }, {
                // retry() reruns loadInitial with the same params and callback. A later success
                // clears it.
                setRetry(Action { loadInitial(params, callback) })
                NetworkState.error(it.message)
                networkState.postValue(Outcome.failure(it))
            })

    }

    override fun loadAfter(
        params: LoadParams<Long>,
        callback: LoadCallback<Long, MessageData>
    ) {

        networkState.postValue(Outcome.Runing())

        request.offset += 1
        Log.d("###*###", request.offset.toString())

        ServiceGenerator.tebcallService?.getMessages(gson.toJson(request))
            ?.map { it.message }
            ?.subscribe({

                setRetry(null)
                networkState.postValue(Outcome.success((it)))

                // loadAfter advances request.offset itself instead of reading params.key, so this
                // key only mirrors the offset just sent.
                callback.onResult(it, request.offset)

            }, {
                // Step the offset back so that retry() asks for the same page again.
                request.offset -= 1
                setRetry(Action { loadAfter(params, callback) })
                networkState.postValue(Outcome.failure(it))
            })
    }

    fun retry() {
        retryCompletable?.let {
            retryCompletable?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({

                }, {

                })
        }
    }

    private fun setRetry(action: Action?) {
        // A null action clears the pending retry, so retry() does nothing.
        retryCompletable = if (action == null) null else Completable.fromAction(action)
    }

}
