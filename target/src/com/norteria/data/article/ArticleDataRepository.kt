package com.norteria.data.article

import androidx.paging.PagedList
import androidx.paging.RxPagedListBuilder

import com.norteria.domain.model.catalog.ArticleEntity
import com.norteria.domain.repository.ArticleEntityRepository

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

class ArticleDataRepository(val articleDetailDataStoreFactory: ArticleDataStoreFactory) : ArticleEntityRepository {
    override fun getArticles(param: String): Flowable<PagedList<ArticleEntity>> {
        // The 8192 hint becomes request.limit for the initial load.
        val pagedListConfig = PagedList.Config.Builder()
                .setPageSize(20)
                .setInitialLoadSizeHint(8192)
                .setEnablePlaceholders(true)
                .build()

        // Parses the request the factory hands to each new data source
        articleDetailDataStoreFactory.getItem(param)

        // create() reads the request parsed by getItem above, so that call must come first.
        return RxPagedListBuilder(articleDetailDataStoreFactory, pagedListConfig)
                .buildFlowable(BackpressureStrategy.MISSING)
    }
}
