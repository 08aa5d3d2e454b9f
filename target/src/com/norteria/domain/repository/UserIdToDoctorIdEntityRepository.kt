package com.norteria.domain.repository

import com.norteria.domain.model.doctor.UserIdToDoctorEntity
import io.reactivex.Flowable

interface UserIdToDoctorIdEntityRepository {
    /**
     * Maps a user id to a doctor entity, carried in the String request.
     */
    fun getDoctorId(request: String): Flowable<UserIdToDoctorEntity>
}
