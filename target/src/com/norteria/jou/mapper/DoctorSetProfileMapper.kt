package com.norteria.jou.mapper

import com.norteria.domain.model.doctor_profile.DoctorSetProfileEntity
import com.norteria.jou.model.DoctorSetProfile

class DoctorSetProfileMapper {
    fun transform(doctorSetProfileEntity: DoctorSetProfileEntity): DoctorSetProfile {
        with(doctorSetProfileEntity) {
            // Only message is carried over from the entity.
            return DoctorSetProfile(
                message
            )
        }
    }
}
