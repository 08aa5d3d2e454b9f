/*
 * Loads wallet entries page by page from the remote service for the paging library, sending the
 * shared request as JSON. The request's offset serves as a page index: loadInitial resets it to 0,
 * and each loadAfter raises it by one before the call. Every load posts its state to networkState,
 * and a failed load stores itself as an action that retry runs again.
 */
package com.norteria.data.credit

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.google.gson.Gson
import com.norteria.common.util.Outcome
import com.norteria.data.helper.NetworkState
import com.norteria.data.model.WalletData
import com.norteria.data.net.ServiceGenerator
import com.norteria.data.request.WalletRequest

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers

class WalletCloudDataStore(var request: WalletRequest): PageKeyedDataSource<Long, WalletData>() {



    private var retryCompletable: Completable?=null
    val networkState=MutableLiveData<Outcome<List<WalletData>>>()


    /**
     * Left empty, so no pages are ever added before the first one.
     */
    override fun loadBefore(params: LoadParams<Long>, callback: LoadCallback<Long, WalletData>) {


    }

    /**
     * Runs the stored load on the io scheduler. The results are dropped here because the load
     * itself calls the paging callback.
     */
    fun retry() {
        retryCompletable?.let { it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ },{ }) }
    }

    internal fun setRetry(action: Action?) {
        if (action == null) {
            retryCompletable = null
        } else
            retryCompletable = Completable.fromAction(action)
    }
    val gson= Gson()


    override fun loadInitial(params: LoadInitialParams<Long>, callback: LoadInitialCallback<Long, WalletData>) {
        networkState.postValue(Outcome.Runing())
        request.offset=0
        // The limit stays at the initial load size for all later pages, since loadAfter does not
        // change it.
        request.limit=params.requestedLoadSize
        ServiceGenerator
                .tebcallService?.getMyWallet(gson.toJson(request))?.map {
                    it.message
                }?.
                subscribe( {
                    setRetry(null)
                    networkState.postValue(
                            if(it.size>0)
                                Outcome.success(it)
                    else Outcome.empty<List<WalletData>>("کیف پول شما خالی است."))
                    // For example, offset 0 gives next key 1. The paging library hands that key to
                    // loadAfter, which ignores it and reads request.offset instead.
                    callback.onResult(it, null,
                            request.offset + 1)
                },{
                    setRetry(Action {
                        loadInitial( params,callback)
                    })
                    NetworkState.error(it.message)

                    networkState.postValue(Outcome.failure(it))
                })
    }


    override fun loadAfter(params: LoadParams<Long>, callback: LoadCallback<Long, WalletData>) {
        networkState.postValue(Outcome.Runing())

        // After the first loadAfter the offset is 1 and the next key passed on is 2.
        request.offset=request.offset.plus(1)

        ServiceGenerator
                .tebcallService?.getMyWallet(gson.toJson(request))?.map {
                    it.message
                }?.
                subscribe( {
                    setRetry(null)
                    networkState.postValue(Outcome.success(it))
                    callback.onResult(it, request.offset + 1)
                },{
                    // Step the offset back so the retried loadAfter requests the same page.
                    request.offset=request.offset.minus(1)
                    setRetry(Action {
                        loadAfter(params, callback)
                    })
                    networkState.postValue(Outcome.failure(it))
                })
    }



}
