package com.norteria.data.articledetail

import com.google.gson.Gson
import com.norteria.data.ItemDataStore
import com.norteria.data.caching.ArticleDetailCache
import com.norteria.data.model.ArticleDetailData
import com.norteria.data.request.FetchRequest

import io.reactivex.Flowable

class ArticleDetailLocalDataStore(private val itemCache: ArticleDetailCache) : ItemDataStore<ArticleDetailData> {

    /**
     * The cache is read with the FetchRequest that param carries, the key the cloud store writes with.
     */
    override fun getItem(param: String): Flowable<ArticleDetailData>? {
        return itemCache.get(Gson().fromJson(param, FetchRequest::class.java))

    }
}
