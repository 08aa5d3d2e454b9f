package com.norteria.data.articledetail

import com.norteria.data.ItemDataStore
import com.norteria.data.caching.ArticleDetailCache
import com.norteria.data.model.ArticleDetailData
import com.norteria.data.request.FetchRequest

import io.reactivex.Flowable

class ArticleDetailLocalDataStore(private val itemCache: ArticleDetailCache) : ItemDataStore<ArticleDetailData> {

    /**
     * param is ignored. The cache is read with a fresh FetchRequest, the same kind of key the
     * cloud store writes with.
     */
    override fun getItem(param: String): Flowable<ArticleDetailData>? {
        return itemCache.get(FetchRequest())

    }
}
