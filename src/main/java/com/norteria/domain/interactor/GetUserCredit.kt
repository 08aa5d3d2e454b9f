/*
 * Wraps the credit repository as a use case that emits the user's credit entity.
 */
package com.norteria.domain.interactor

import com.norteria.domain.model.payment.UserCreditEntity
import com.norteria.domain.repository.UserCreditEntityRepository
import io.reactivex.Flowable

/**
 * Loads the user's credit and emits it.
 */
class GetUserCredit(val userCreditEntityRepository: UserCreditEntityRepository) :
    UseCase<UserCreditEntity, String>() {

    /**
     * Null params are replaced by an empty string.
     */
    override fun buildUseCaseObservable(params: String?): Flowable<UserCreditEntity> =
        userCreditEntityRepository.getUserCredit(params ?: "")
}
