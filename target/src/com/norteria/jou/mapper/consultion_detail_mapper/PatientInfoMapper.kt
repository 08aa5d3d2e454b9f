package com.norteria.jou.mapper.consultion_detail_mapper

import com.norteria.domain.model.consultion_detail.PatientInfoEntity
import com.norteria.jou.model.consultion_detail.PatientInfo

class PatientInfoMapper {
    fun transform(patientInfoEntity: PatientInfoEntity): PatientInfo {
        // The 13 values are passed by position in PatientInfo constructor order. Neighbours such
        // as weight, age and height would swap silently if their types match.
        val patientInfo = PatientInfo(
            patientInfoEntity.drugsHistory,
            patientInfoEntity.sex,
            patientInfoEntity.weight,
            patientInfoEntity.description,
            patientInfoEntity.sensitivities,
            patientInfoEntity.medicalHistory,
            patientInfoEntity.pharmaceuticalSensitivities,
            patientInfoEntity.maritalStatus,
            patientInfoEntity.familialDisease,
            patientInfoEntity.provinceId,
            patientInfoEntity.age,
            patientInfoEntity.height,
            patientInfoEntity.backroundIllness
        )
        return patientInfo
    }
}
