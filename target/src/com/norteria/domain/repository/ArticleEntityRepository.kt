package com.norteria.domain.repository

import androidx.paging.PagedList
import com.norteria.domain.model.catalog.ArticleEntity
import io.reactivex.Flowable

interface ArticleEntityRepository {
    /**
     * Article lists are paged; the single-article lookup uses ArticleDetailEntityRepository.
     */
    fun getArticles(request: String): Flowable<PagedList<ArticleEntity>>
}
