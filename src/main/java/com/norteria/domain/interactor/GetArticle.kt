package com.norteria.domain.interactor

import androidx.paging.PagedList
import com.norteria.domain.model.catalog.ArticleEntity
import com.norteria.domain.repository.ArticleEntityRepository
import io.reactivex.Flowable

/**
 * Loads the articles asked for by the JSON request string as a paged list.
 */
class GetArticle(val articleEntityRepository: ArticleEntityRepository) :
    UseCase<PagedList<ArticleEntity>, String>() {

    override fun buildUseCaseObservable(params: String?): Flowable<PagedList<ArticleEntity>> =
        articleEntityRepository.getArticles(params ?: "")
}
