package com.norteria.domain.interactor

import com.norteria.domain.model.inform.InformEntity
import com.norteria.domain.repository.InformEntityRepository
import io.reactivex.Flowable

/**
 * Sends an article (new or updated, the JSON request string) and emits the server's answer.
 */
class SetInform(val informEntityRepository: InformEntityRepository) :
    UseCase<InformEntity, String>() {

    override fun buildUseCaseObservable(params: String?): Flowable<InformEntity> =
        informEntityRepository.inform(params ?: "")
}
