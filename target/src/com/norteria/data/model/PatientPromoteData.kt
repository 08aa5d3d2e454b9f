package com.norteria.data.model

/**
 * Every field has a default, so an instance can be built with no arguments. cell_number, image,
 * height and weight start as empty strings; other nullable fields start as null.
 */
data class PatientPromoteData(
    val name: String = "",
    val email: String? = null,
    val cell_number: String? = "",
    val description: String? = null,
    val birth_date: String = "",
    val national_code: String? = null,
    val marital_status: String? = null,
    val sex: String? = null,
    val graduation_id: String? = null,
    val religion_id: String? = null,
    val province_id: String? = null,
    val image: String? = "",

    val height: String? = "",
    val weight: String? = "",
    val sensitivities: String? = null,
    val drugs_history: String? = null,
    val pharmaceutical_sensitivities: String? = null,
    val familial_disease: String? = null,
    val medical_history: String? = null,
    val blood_type: String? = null,
    val backround_illness: String? = null

)
