package com.norteria.data.caching

import android.content.Context

import com.norteria.data.model.ArticleDetailData
import com.norteria.data.request.FetchRequest

import io.reactivex.Flowable

/**
 * put keeps nothing and get returns null, so the factory's local check always fails and the cloud
 * store is chosen.
 */
class ArticleDetailCache  constructor(val Context: Context) : ItemCache<ArticleDetailData, FetchRequest> {

    override fun isCached(param: FetchRequest): Boolean {
        return false
    }

    override fun get(param: FetchRequest): Flowable<ArticleDetailData>? {
        return null
    }

    override fun put(item: ArticleDetailData, param: FetchRequest) {
    }

    override fun isExpired(): Boolean {
        return false
    }
}
