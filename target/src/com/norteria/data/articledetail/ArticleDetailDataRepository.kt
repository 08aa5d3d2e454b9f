package com.norteria.data.articledetail

import com.norteria.data.mapper.ArticleDetailDataMapper
import com.norteria.domain.model.catalog.ArticleDetailEntity
import com.norteria.domain.repository.ArticleDetailEntityRepository

import io.reactivex.Flowable

/**
 * Article detail repository
 */
class ArticleDetailDataRepository(
        val articleDetailDataStoreFactory: ArticleDetailDataStoreFactory,
        private val articleDetailDataMapper: ArticleDetailDataMapper
) : ArticleDetailEntityRepository {

    override fun getArticle(param: String): Flowable<ArticleDetailEntity> {
        // A store is picked on every call.
        val dataStore = articleDetailDataStoreFactory.create(param)
        // The !! throws NullPointerException when the cloud store returns null for lack of a
        // service.
        return dataStore.getItem(param)!!.map { articleDetailDataMapper.transform(it) }
    }

}
