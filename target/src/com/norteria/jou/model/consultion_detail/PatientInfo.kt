package com.norteria.jou.model.consultion_detail

/**
 * Every field is optional; a missing age becomes 0 rather than null, unlike the rest.
 */
data class PatientInfo(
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
    val backroundIllness: String?  = null
)
