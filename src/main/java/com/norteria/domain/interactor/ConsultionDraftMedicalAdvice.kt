package com.norteria.domain.interactor

import com.norteria.domain.model.advice.AdviseEntity
import com.norteria.domain.repository.ConsultionDraftEntityRepository
import io.reactivex.Flowable

/**
 * Saves a consultation as a draft (the JSON request string) and emits the saved advice.
 */
class ConsultionDraftMedicalAdvice(val consultionDraftEntityRepository: ConsultionDraftEntityRepository) :
    UseCase<AdviseEntity, String>() {

    override fun buildUseCaseObservable(params: String?): Flowable<AdviseEntity> =
        consultionDraftEntityRepository.editDraft(params ?: "")
}
