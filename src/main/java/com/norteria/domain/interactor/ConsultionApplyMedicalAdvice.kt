package com.norteria.domain.interactor

import com.norteria.domain.model.advice.AdviseEntity
import com.norteria.domain.repository.ConsultionApplyEntityRepository
import io.reactivex.Flowable

/**
 * Sends a new consultation (the JSON request string) and emits the saved advice.
 */
class ConsultionApplyMedicalAdvice(val applyEntityRepository: ConsultionApplyEntityRepository) :
    UseCase<AdviseEntity, String>() {

    override fun buildUseCaseObservable(params: String?): Flowable<AdviseEntity> =
        applyEntityRepository.applay(params ?: "")
}
