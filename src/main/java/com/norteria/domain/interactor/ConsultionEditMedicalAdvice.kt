package com.norteria.domain.interactor

import com.norteria.domain.model.advice.AdviseEntity
import com.norteria.domain.repository.ConsultionEditEntityRepository
import io.reactivex.Flowable

/**
 * Sends the edited consultation (the JSON request string) and emits the saved advice.
 */
class ConsultionEditMedicalAdvice(val consultionEditEntityRepository: ConsultionEditEntityRepository) :
    UseCase<AdviseEntity, String>() {

    override fun buildUseCaseObservable(params: String?): Flowable<AdviseEntity> =
        consultionEditEntityRepository.edit(params ?: "")
}
