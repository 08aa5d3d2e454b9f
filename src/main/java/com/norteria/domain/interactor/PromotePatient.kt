package com.norteria.domain.interactor

import com.norteria.domain.model.patient_promote.PatientPromoteEntity
import com.norteria.domain.repository.PatientPromoteEntityRepository
import io.reactivex.Flowable

/**
 * Gives the user the patient role (the JSON request string) and emits the new patient.
 */
class PromotePatient(val patientPromoteEntityRepository: PatientPromoteEntityRepository) :
    UseCase<PatientPromoteEntity, String>() {

    override fun buildUseCaseObservable(params: String?): Flowable<PatientPromoteEntity> =
        patientPromoteEntityRepository.patientPromote(params ?: "")
}
