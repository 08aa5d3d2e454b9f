package com.norteria.domain.interactor

import com.norteria.domain.model.doctor_promote.DoctorPromoteEntity
import com.norteria.domain.repository.DoctorPromoteEntityRepository
import io.reactivex.Flowable

/**
 * Gives the user the doctor role (the JSON DoctorPromoteRequest string) and emits the new doctor.
 */
class PromoteDoctor(val doctorPromoteEntityRepository: DoctorPromoteEntityRepository) :
    UseCase<DoctorPromoteEntity, String>() {

    override fun buildUseCaseObservable(params: String?): Flowable<DoctorPromoteEntity> =
        doctorPromoteEntityRepository.doctorPromote(params ?: "")
}
