package com.norteria.domain.interactor

import com.norteria.domain.model.rate.RateEntity
import com.norteria.domain.repository.RateEntityRepository
import io.reactivex.Flowable

/**
 * Sends a rating (the JSON request string) and emits the server's answer.
 */
class SetRate(val rateRepository: RateEntityRepository) : UseCase<RateEntity, String>() {

    override fun buildUseCaseObservable(params: String?): Flowable<RateEntity> =
        rateRepository.rate(params ?: "")
}
