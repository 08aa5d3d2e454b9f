package com.norteria.domain.interactor

import com.norteria.domain.model.doctor.UserIdToDoctorEntity
import com.norteria.domain.repository.UserIdToDoctorIdEntityRepository
import io.reactivex.Flowable

/**
 * Looks up the doctor belonging to the user id in the request string and emits it.
 */
class GetUserIdToDoctorId(val userIdToDoctorIdEntityRepository: UserIdToDoctorIdEntityRepository) :
    UseCase<UserIdToDoctorEntity, String>() {

    override fun buildUseCaseObservable(params: String?): Flowable<UserIdToDoctorEntity> =
        userIdToDoctorIdEntityRepository.getDoctorId(params ?: "")
}
