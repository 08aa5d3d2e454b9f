package com.norteria.jou.mapper

import com.norteria.domain.model.patient_profile.PatientSetProfileEntity
import com.norteria.jou.model.PatientSetProfile

class PatientSetProfileMapper {

    /**
     * Copies only the message field into PatientSetProfile.
     */
    fun transform(patientSetProfileEntity: PatientSetProfileEntity): PatientSetProfile =
        PatientSetProfile(
            patientSetProfileEntity.message
        )

}
