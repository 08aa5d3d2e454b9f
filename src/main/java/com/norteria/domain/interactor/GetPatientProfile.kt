/*
 * Fetches the signed-in patient's profile through its repository and emits the entity it returns.
 */
package com.norteria.domain.interactor

import com.norteria.domain.model.patient_profile.PatientProfileGetEntity
import com.norteria.domain.repository.PatientGetProfileEntityRepository
import io.reactivex.Flowable

/**
 * Loads the signed-in patient's profile and emits it.
 */
class GetPatientProfile(val patientGetProfileRepository: PatientGetProfileEntityRepository) :
    UseCase<PatientProfileGetEntity, String>() {

    /**
     * The repository takes a non-null String, so null params become an empty string.
     */
    override fun buildUseCaseObservable(params: String?): Flowable<PatientProfileGetEntity> =
        patientGetProfileRepository.getProfile(params ?: "")
}
