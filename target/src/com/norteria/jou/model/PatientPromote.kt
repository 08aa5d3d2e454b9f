package com.norteria.jou.model

/**
 * name and birthDate can never be null and default to "". cellNumber, image, height and weight are
 * nullable but also default to "", not null.
 */
data class PatientPromote(
    val name: String="",
    val email: String? = null,
    val cellNumber: String? = "",
    val description: String? = null,
    val birthDate: String = "",
    val nationalCode: String?= null,
    val maritalStatus: String?= null,
    val sex: String?= null,
    val graduationId: String?=null,
    val religionId: String?= null,
    val provinceId: String?= null,
    val image: String? = "",
    val height: String? = "",
    val weight: String? = "",
    val sensitivities: String?=null,
    val drugsHistory: String?=null,
    val pharmaceuticalSensitivities: String?=null,
    val familialDisease: String?= null,
    val medicalHistory: String?= null,
    val bloodType: String?=null,
    val backroundIllness: String?= null
)
