package com.norteria.jou.model

/**
 * Every field but credit has a default, so credit is the only required argument. cellNumber,
 * image, height and weight are nullable yet default to an empty string.
 */
data class PatientGetProfile (
    val name: String? = null,
    val email: String? = null,
    val cellNumber: String? = "",
    val description: String? = null,
    val birthDate: String = "",
    val nationalCode: String? = null,
    val maritalStatus: String? = null,
    val sex: String? = null,
    val createdAt: String = "",
    val graduationId: Int? = null,
    val religionId: Int? = null,
    val provinceId: Int? = null,
    val image: String? = "",
    val licenseAgreement: Int = 0,
    val height: String? = "",
    val weight: String? = "",
    val userId: Int = 0,
    val sensitivities: String? = null,
    val drugsHistory: String? = null,
    val pharmaceuticalSensitivities: String? = null,
    val familialDisease: String? = null,
    val medicalHistory: String? = null,
    val bloodType: String? = null,
    val backroundIllness: String? = null,
    val credit : Int
)
