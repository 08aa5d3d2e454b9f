package com.norteria.domain.interactor

import com.norteria.domain.model.catalog.ArticleDetailEntity
import com.norteria.domain.repository.ArticleDetailEntityRepository
import io.reactivex.Flowable

/**
 * Loads one article (by the id or slug in the JSON request string) and emits its detail.
 */
class GetArticleDetail(val articleDetailEntityRepository: ArticleDetailEntityRepository) :
    UseCase<ArticleDetailEntity, String>() {

    override fun buildUseCaseObservable(params: String?): Flowable<ArticleDetailEntity> =
        articleDetailEntityRepository.getArticle(params ?: "")
}
