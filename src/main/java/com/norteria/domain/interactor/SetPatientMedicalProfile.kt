package com.norteria.domain.interactor

import com.norteria.domain.model.patient_profile.PatientSetProfileEntity
import com.norteria.domain.repository.PatientSetMedicalProfileEntityRepository
import io.reactivex.Flowable

/**
 * Saves the patient's medical profile (the JSON request string) and emits the server's answer.
 */
class SetPatientMedicalProfile(val patientSetProfileEntityRepository: PatientSetMedicalProfileEntityRepository) :
    UseCase<PatientSetProfileEntity, String>() {

    override fun buildUseCaseObservable(params: String?): Flowable<PatientSetProfileEntity> =
        patientSetProfileEntityRepository.setProfile(params ?: "")
}
