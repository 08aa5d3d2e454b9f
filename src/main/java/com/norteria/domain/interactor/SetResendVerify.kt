package com.norteria.domain.interactor

import com.norteria.domain.model.verify.VerifyEntity
import com.norteria.domain.repository.VerifyEntityRepository
import io.reactivex.Flowable

/**
 * Asks for the verification code to be sent again; built with a ResendVerifyDataRepository.
 */
class SetResendVerify(val verifyRepository: VerifyEntityRepository) :
    UseCase<VerifyEntity, String>() {

    override fun buildUseCaseObservable(params: String?): Flowable<VerifyEntity> =
        verifyRepository.verify(params ?: "")
}
