package com.norteria.data.mapper

import com.norteria.data.model.DoctorSetProfileData
import com.norteria.domain.model.doctor_profile.DoctorSetProfileEntity

class DoctorSetProfileDataMapper {

    /**
     * Copies only the message field into the domain entity.
     */
    fun transform(doctorSetProfileData: DoctorSetProfileData): DoctorSetProfileEntity {
        return DoctorSetProfileEntity(doctorSetProfileData.message)
    }

}
