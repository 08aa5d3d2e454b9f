package com.norteria.domain.repository

import com.norteria.domain.model.check_existance_doctor.CheckExistanceDoctorEntity
import io.reactivex.Flowable

interface CheckExistanceDoctorEntityRepository {
    /**
     * The result arrives as an entity, not a Boolean, so callers read its fields.
     */
    fun checkExistance(request: String): Flowable<CheckExistanceDoctorEntity>
}
