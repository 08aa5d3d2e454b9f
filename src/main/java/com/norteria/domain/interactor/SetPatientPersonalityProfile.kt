package com.norteria.domain.interactor

import com.norteria.domain.model.patient_profile.PatientSetProfileEntity
import com.norteria.domain.repository.PatientSetPersonalityProfileEntityRepository
import io.reactivex.Flowable

/**
 * Saves the patient's personal profile (the JSON request string) and emits the server's answer.
 */
class SetPatientPersonalityProfile(val patientSetProfileEntityRepository: PatientSetPersonalityProfileEntityRepository) :
    UseCase<PatientSetProfileEntity, String>() {

    override fun buildUseCaseObservable(params: String?): Flowable<PatientSetProfileEntity> =
        patientSetProfileEntityRepository.setProfile(params ?: "")
}
