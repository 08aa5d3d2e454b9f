package com.norteria.domain.repository

import com.norteria.domain.model.catalog.ArticleDetailEntity
import io.reactivex.Flowable

interface ArticleDetailEntityRepository {
    /**
     * Emits a single detail entity rather than a paged list.
     */
    fun getArticle(request: String): Flowable<ArticleDetailEntity>
}
