package com.norteria.data.mapper

import com.norteria.data.model.PatientPromoteData
import com.norteria.domain.model.patient_promote.PatientPromoteEntity

class PatientPromoteDataMapper {

    /**
     * Copies twenty-one fields positionally, in the order PatientPromoteEntity's constructor
     * declares them.
     */
    fun transform(it: PatientPromoteData): PatientPromoteEntity {

        // Fields sharing a type can swap unnoticed here, so keep both lists aligned.
        return PatientPromoteEntity(
            it.name,
            it.email,
            it.cell_number,
            it.description,
            it.birth_date,
            it.national_code,
            it.marital_status,
            it.sex,
            it.graduation_id,
            it.religion_id,
            it.province_id,
            it.image,
            it.height,
            it.weight,
            it.sensitivities,
            it.drugs_history,
            it.pharmaceutical_sensitivities,
            it.familial_disease,
            it.medical_history,
            it.blood_type,
            it.backround_illness
        )

    }
}
