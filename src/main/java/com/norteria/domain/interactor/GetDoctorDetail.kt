package com.norteria.domain.interactor

import com.norteria.domain.model.doctor.DoctorDetailEntity
import com.norteria.domain.repository.DoctorDetailEntityRepository
import io.reactivex.Flowable

/**
 * Loads one doctor (asked for by the request string) and emits its detail.
 */
class GetDoctorDetail(val doctorDetailEntityRepository: DoctorDetailEntityRepository) :
    UseCase<DoctorDetailEntity, String>() {

    override fun buildUseCaseObservable(params: String?): Flowable<DoctorDetailEntity> =
        doctorDetailEntityRepository.getDoctor(params ?: "")
}
