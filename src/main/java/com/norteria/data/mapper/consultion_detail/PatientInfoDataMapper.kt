/*
 * Copies a patient's profile fields from PatientInfoData into PatientInfoEntity, renaming
 * snake_case names such as drugs_history and marital_status to camelCase. Values pass through
 * unchanged, with no nested mapping. ConsultionDetailDataMapper calls it only when patient_info is
 * not null.
 */
package com.norteria.data.mapper.consultion_detail

import com.norteria.data.model.consultion_detail.PatientInfoData
import com.norteria.domain.model.consultion_detail.PatientInfoEntity

class PatientInfoDataMapper {
    /**
     * There is no list variant, because a consultation's patient_info is a single object that is
     * passed straight to this method.
     */
    fun transform(patientInfoData: PatientInfoData): PatientInfoEntity {
        val patientInfoEntity = PatientInfoEntity(
            drugsHistory = patientInfoData.drugs_history,
            sex = patientInfoData.sex,
            weight = patientInfoData.weight,
            description = patientInfoData.description,
            sensitivities = patientInfoData.sensitivities,
            medicalHistory = patientInfoData.medical_history,
            pharmaceuticalSensitivities = patientInfoData.pharmaceutical_sensitivities,
            maritalStatus = patientInfoData.marital_status,
            familialDisease = patientInfoData.familial_disease,
            provinceId = patientInfoData.province_id,
            age = patientInfoData.age,
            height = patientInfoData.height,
            backroundIllness = patientInfoData.backround_illness
        )
        return patientInfoEntity
    }
}
