package com.norteria.domain.interactor

import com.norteria.domain.model.payment.RefIdEntity
import com.norteria.domain.repository.RefIdEntityRepository
import io.reactivex.Flowable

/**
 * Asks for a payment reference id for the JSON request string and emits it.
 */
class GetRefId(val refIdEntityRepository: RefIdEntityRepository) : UseCase<RefIdEntity, String>() {

    override fun buildUseCaseObservable(params: String?): Flowable<RefIdEntity> =
        refIdEntityRepository.getRefId(params ?: "")
}
