package com.norteria.jou.mapper

import com.norteria.domain.model.patient_promote.PatientPromoteEntity
import com.norteria.jou.model.PatientPromote

class PatientPromoteMapper {

    /**
     * Twenty-one positional arguments: the profile fields without createdAt, licenseAgreement,
     * userId or credit. The order must match PatientPromote's parameters.
     */
    fun transform(it: PatientPromoteEntity): PatientPromote =
        PatientPromote(
            it.name,
            it.email,
            it.cellNumber,
            it.description,
            it.birthDate,
            it.nationalCode,
            it.maritalStatus,
            it.sex,
            it.graduationId,
            it.religionId,
            it.provinceId,
            it.image,
            it.height,
            it.weight,
            it.sensitivities,
            it.drugsHistory,
            it.pharmaceuticalSensitivities,
            it.familialDisease,
            it.medicalHistory,
            it.bloodType,
            it.backroundIllness
        )

}
