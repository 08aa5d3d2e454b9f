package com.norteria.data.mapper.consultion_detail

import com.norteria.data.model.consultion_detail.PatientInfoData
import com.norteria.domain.model.consultion_detail.PatientInfoEntity

class PatientInfoDataMapper {
    /**
     * A flat copy with no nested lists. Names such as backround_illness must match both
     * constructors as spelled, because arguments are passed by name.
     */
    fun transform(patientInfoData: PatientInfoData): PatientInfoEntity {
        val patientInfoEntity = PatientInfoEntity(
            drugs_history = patientInfoData.drugs_history,
            sex = patientInfoData.sex,
            weight = patientInfoData.weight,
            description = patientInfoData.description,
            sensitivities = patientInfoData.sensitivities,
            medical_history = patientInfoData.medical_history,
            pharmaceutical_sensitivities = patientInfoData.pharmaceutical_sensitivities,
            marital_status = patientInfoData.marital_status,
            familial_disease = patientInfoData.familial_disease,
            province_id = patientInfoData.province_id,
            age = patientInfoData.age,
            height = patientInfoData.height,
            backround_illness = patientInfoData.backround_illness
        )
        return patientInfoEntity
    }
}
