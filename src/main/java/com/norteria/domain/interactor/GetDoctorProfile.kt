/*
 * Fetches the signed-in doctor's profile through its repository and emits the entity it returns.
 */
package com.norteria.domain.interactor

import com.norteria.domain.model.doctor_profile.DoctorGetProfileEntity
import com.norteria.domain.repository.DocterGetProfileEntityRepository
import io.reactivex.Flowable

/**
 * Loads the signed-in doctor's profile and emits it.
 */
class GetDoctorProfile(val doctorGetProfileRepository: DocterGetProfileEntityRepository) :
    UseCase<DoctorGetProfileEntity, String>() {

    /**
     * Null params are sent as an empty string, since the repository takes a non-null String.
     */
    override fun buildUseCaseObservable(params: String?): Flowable<DoctorGetProfileEntity> =
        doctorGetProfileRepository.getProfile(params ?: "")
}
