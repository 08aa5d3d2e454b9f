package com.norteria.jou.mapper

import com.norteria.domain.model.doctor.UserIdToDoctorEntity
import com.norteria.jou.model.UserIdToDoctorId

class UserIdToDoctorIdMapper {

    /**
     * Only doctorId is carried over into UserIdToDoctorId.
     */
    fun transform(userIdToDoctorEntity: UserIdToDoctorEntity): UserIdToDoctorId =
        UserIdToDoctorId(
            userIdToDoctorEntity.doctorId
        )

}
