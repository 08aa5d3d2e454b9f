package com.norteria.domain.model.consultion_detail

/**
 * Every field has a default, so an empty instance is valid. Age defaults to 0, so an unset age
 * reads the same as zero.
 */
data class PatientInfoEntity(
    val drugsHistory: String? = null,
    val sex: String? = null,
    val weight: String? = null,
    val description: String? = null,
    val sensitivities: String? = null,
    val medicalHistory: String? = null,
    val pharmaceuticalSensitivities: String? = null,
    val maritalStatus: String? = null,
    val familialDisease: String? = null,
    val provinceId: String? = null,
    val age: Int = 0,
    val height: String? = null,
    val backroundIllness: String? = null
)
