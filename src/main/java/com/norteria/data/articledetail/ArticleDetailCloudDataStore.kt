/*
 * Fetches one article detail from the network and reports its progress through networkState.
 * getItem returns a lazy Flowable, so nothing is requested until a caller subscribes. Once
 * subscribed, networkState goes to running, then to success or failure, and each success is also
 * written to the cache. A failed fetch saves its param so that retry can subscribe to the same
 * request again.
 */
package com.norteria.data.articledetail

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.norteria.common.util.Outcome
import com.norteria.data.ItemDataStore
import com.norteria.data.caching.ItemCache
import com.norteria.data.model.ArticleDetailData
import com.norteria.data.net.ServiceGenerator
import com.norteria.data.request.FetchRequest

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ArticleDetailCloudDataStore(
        private val itemCache: ItemCache<ArticleDetailData, FetchRequest>

) : ItemDataStore<ArticleDetailData> {
    // Remembered after a failed fetch so that retry() can repeat it
    private var param: String? = null
    /**
     * Updated with postValue, which may be called from the background thread the stream runs on.
     */
    val networkState = MutableLiveData<Outcome<ArticleDetailData>>()
    override fun getItem(param: String): Flowable<ArticleDetailData>? {
        // Returns null when the service object is null, so callers must handle a null Flowable.
        return ServiceGenerator.tebcallService?.fetch(param)
                ?.doOnRequest {
                    networkState.postValue(Outcome.Runing())
                }
                ?.map {
                    // Only the response's message field goes downstream to the success state, the
                    // cache and subscribers.
                    it.message
                }
                ?.doOnNext {
                    networkState.postValue(Outcome.success(it))
                }
                ?.doOnNext {
                    // The key is the FetchRequest that param carries, so each article has its own key.
                    itemCache.put(it, Gson().fromJson(param, FetchRequest::class.java))
                }
                ?.doOnError {
                    this.param = param
                    networkState.postValue(Outcome.failure(it))
                }
    }


    fun refresh() {
    }

    fun retry() {

        // Does nothing until a fetch has failed. The empty handlers discard the result, so the
        // outcome shows only in networkState.
        param?.run {
            getItem(this)
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({ }, {

                    })
        }
    }
}
