package com.norteria.domain.interactor

import com.norteria.domain.model.check_existance_doctor.CheckExistanceDoctorEntity
import com.norteria.domain.repository.CheckExistanceDoctorEntityRepository
import io.reactivex.Flowable

/**
 * Asks whether doctors exist for the category in the JSON request string and emits the answer.
 */
class GetCheckExistanceDoctor(val checkExistanceDoctorEntityRepository: CheckExistanceDoctorEntityRepository) :
    UseCase<CheckExistanceDoctorEntity, String>() {

    override fun buildUseCaseObservable(params: String?): Flowable<CheckExistanceDoctorEntity> =
        checkExistanceDoctorEntityRepository.checkExistance(params ?: "")
}
