package com.norteria.domain.interactor

import com.norteria.domain.model.doctor_profile.DoctorSetProfileEntity
import com.norteria.domain.repository.DoctorSetProfileEntityRepository
import io.reactivex.Flowable

/**
 * Saves the doctor's profile (the JSON request string) and emits the server's answer.
 */
class SetDoctorProfile(val doctorSetProfileEntityRepository: DoctorSetProfileEntityRepository) :
    UseCase<DoctorSetProfileEntity, String>() {

    override fun buildUseCaseObservable(params: String?): Flowable<DoctorSetProfileEntity> =
        doctorSetProfileEntityRepository.setProfile(params ?: "")
}
