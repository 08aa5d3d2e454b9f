package com.norteria.domain.interactor

import com.norteria.domain.model.inform.RemoveArticleEntity
import com.norteria.domain.repository.RemoveArticleEntityRepository
import io.reactivex.Flowable

/**
 * Removes the article named in the JSON request string and emits the server's answer.
 */
class RemoveArticle(val removeArticleEntityRepository: RemoveArticleEntityRepository) :
    UseCase<RemoveArticleEntity, String>() {

    override fun buildUseCaseObservable(params: String?): Flowable<RemoveArticleEntity> =
        removeArticleEntityRepository.removeArticle(params ?: "")
}
