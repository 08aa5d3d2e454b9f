package com.norteria.domain.interactor

import com.norteria.domain.model.verify.VerifyEntity
import com.norteria.domain.repository.VerifyEntityRepository
import io.reactivex.Flowable

/**
 * Sends the verification code (the JSON request string) and emits the server's answer.
 */
class SetVerify(val verifyRepository: VerifyEntityRepository) : UseCase<VerifyEntity, String>() {

    override fun buildUseCaseObservable(params: String?): Flowable<VerifyEntity> =
        verifyRepository.verify(params ?: "")
}
