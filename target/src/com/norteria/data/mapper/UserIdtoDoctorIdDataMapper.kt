package com.norteria.data.mapper

import com.norteria.data.model.UserIdToDoctorData
import com.norteria.domain.model.doctor.UserIdToDoctorEntity

class UserIdtoDoctorIdDataMapper {

    /**
     * Only the message field is kept for UserIdToDoctorEntity.
     */
    fun transform(userIdToDoctorData: UserIdToDoctorData): UserIdToDoctorEntity {

        return UserIdToDoctorEntity(
            userIdToDoctorData.message
        )

    }

}
