package com.norteria.data.mapper

import com.norteria.data.model.PatientSetProfileData
import com.norteria.domain.model.patient_profile.PatientSetProfileEntity

class PatientSetProfileDataMapper {

    /**
     * Only the message survives the mapping; it is passed positionally to the entity.
     */
    fun transform(patientSetProfileData: PatientSetProfileData): PatientSetProfileEntity {
        return PatientSetProfileEntity(
            patientSetProfileData.message
        )
    }

}
