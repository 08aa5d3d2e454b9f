/*
 * Pages a medic's medical records from the remote service for the androidx Paging library. The
 * page index is kept inside the shared request object, and that request is serialised to JSON for
 * each call. loadInitial resets the index to 0 and loadAfter advances it, while each outcome is
 * posted to networkState. A failed load stores a Completable that repeats the same call, which
 * retry() runs on the io scheduler; a successful load clears it. Records whose id equals the
 * request id are dropped before they reach the paging callback.
 */
package com.norteria.data.hasAccess

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.google.gson.Gson
import com.norteria.common.util.Outcome
import com.norteria.data.model.consultion_detail.ShortMedicDetailData
import com.norteria.data.net.ServiceGenerator
import com.norteria.data.request.HasAccessRequest
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers

class HasAccessCloudDataStore(var request: HasAccessRequest) : PageKeyedDataSource<Long, ShortMedicDetailData>() {
    val networkState = MutableLiveData<Outcome<List<ShortMedicDetailData>>>()
    private var retryCompletable: Completable? = null
    val gson = Gson()
    override fun loadBefore(params: LoadParams<Long>, callback: LoadCallback<Long, ShortMedicDetailData>) {
        // Only logs the current offset; no earlier pages are loaded.
        Log.d("###*###", "${request.offset}")
        //ignored, since we only ever append to our initial load

    }

    override fun loadInitial(params: LoadInitialParams<Long>, callback: LoadInitialCallback<Long, ShortMedicDetailData>) {


        networkState
                .postValue(Outcome.Runing())
        request.offset = 0
        // The page size comes from the initial load size, and loadAfter keeps using this limit
        // because it never resets it.
        request.limit = params.requestedLoadSize
        ServiceGenerator.tebcallService?.getMedicalAdviceById(gson.toJson(request))
                ?.map { it.message.medical_records }
                ?.subscribe(
                        {
                            setRetry(null)
                            // networkState gets the unfiltered list, while the callback below
                            // receives the filtered one.
                            networkState.postValue(if (it != null && it.size > 0)
                                Outcome.success(it)
                            else {
                                Outcome.empty("موردی یافت نشد")
                            })
                            // leave out the record the request was made for
                            val l = ArrayList<ShortMedicDetailData>()
                            if (it != null && it.size > 0)
                                for (i in it) {
                                    // Example: if records 5 and 7 come back and request.id is "7",
                                    // only record 5 is passed on.
                                    if (i.id != request.id.toInt()) {
                                        l.add(i)
                                    }
                                }

                            // After the reset above the next key is 1; loadAfter ignores
                            // params.key and reads request.offset instead.
                            callback.onResult(l, null, request.offset + 1)
                        }
                        ,
                        {
                            setRetry(Action { loadInitial(params, callback) })
                            networkState.postValue(Outcome.failure(it))
                        })


    }

    override fun loadAfter(params: LoadParams<Long>, callback: LoadCallback<Long, ShortMedicDetailData>) {
        //we'll default to adding only one page of content here.
        networkState.postValue(Outcome.Runing())
        // The offset is a page index, so the first loadAfter asks for page 1.
        request.offset += 1
        Log.d("###*###", "${request.offset}")
        ServiceGenerator.tebcallService?.getMedicalAdviceById(gson.toJson(request))
                ?.map { it.message.medical_records }
                ?.subscribe(
                        {
                            setRetry(null)
                            // On an empty page the callback is not called, and Outcome.Runing(101)
                            // is posted instead of a success.
                            if (it != null && it.size > 0) {
                                val l = ArrayList<ShortMedicDetailData>()
                                if (it != null && it.size > 0)
                                    for (i in it) {
                                        if (i.id != request.id.toInt()) {
                                            l.add(i)
                                        }
                                    }

                                // Unlike loadInitial, no success outcome is posted for appended
                                // pages.
                                callback.onResult(l, request.offset)
                            } else
                                networkState.postValue(Outcome.Runing(101))
                        }
                        ,
                        {
                            // The page was not loaded, so the retry sends the same offset again.
                            request.offset -= 1
                            setRetry(Action { loadAfter(params, callback) })
                            networkState.postValue(Outcome.failure(it))
                        })
    }

    fun retry() {

        // Both handlers are empty; reloaded data reaches the UI through the paging callback and
        // networkState.
        retryCompletable?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
                {
                }
                ,
                {

                })

    }

    internal fun setRetry(action: Action?) {
        if (action == null) {
            this.retryCompletable = null
        } else {
            // fromAction defers the load call until retry() subscribes.
            this.retryCompletable = Completable.fromAction(action)
        }
    }
}
