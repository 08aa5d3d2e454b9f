package com.norteria.data.mapper

import com.norteria.data.model.PatientGetProfileData
import com.norteria.domain.model.patient_profile.PatientProfileGetEntity

class PatientGetProfileDataMapper {

    /**
     * Copies all twenty-five profile fields positionally, in the order PatientProfileGetEntity's
     * constructor declares them.
     */
    fun transform(it: PatientGetProfileData): PatientProfileGetEntity {

        // A swap between fields of the same type still compiles, so check any addition against the
        // entity.
        return PatientProfileGetEntity(
            it.name,
            it.email,
            it.cell_number,
            it.description,
            it.birth_date,
            it.national_code,
            it.marital_status,
            it.sex,
            it.created_at,
            it.graduation_id,
            it.religion_id,
            it.province_id,
            it.image,
            it.license_agreement,
            it.height,
            it.weight,
            it.user_id,
            it.sensitivities,
            it.drugs_history,
            it.pharmaceutical_sensitivities,
            it.familial_disease,
            it.medical_history,
            it.blood_type,
            it.backround_illness,
            it.credit
        )
    }
}
