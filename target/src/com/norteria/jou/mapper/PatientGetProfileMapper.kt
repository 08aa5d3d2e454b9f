package com.norteria.jou.mapper

import com.norteria.domain.model.patient_profile.PatientProfileGetEntity
import com.norteria.jou.model.PatientGetProfile

class PatientGetProfileMapper {

    /**
     * Twenty-five positional arguments, including createdAt, licenseAgreement, userId and credit.
     * The order must match PatientGetProfile's parameters exactly.
     */
    fun transform(it: PatientProfileGetEntity): PatientGetProfile =
        PatientGetProfile(
            it.name,
            it.email,
            it.cellNumber,
            it.description,
            it.birthDate,
            it.nationalCode,
            it.maritalStatus,
            it.sex,
            it.createdAt,
            it.graduationId,
            it.religionId,
            it.provinceId,
            it.image,
            it.licenseAgreement,
            it.height,
            it.weight,
            it.userId,
            it.sensitivities,
            it.drugsHistory,
            it.pharmaceuticalSensitivities,
            it.familialDisease,
            it.medicalHistory,
            it.bloodType,
            it.backroundIllness,
            it.credit
        )

}
