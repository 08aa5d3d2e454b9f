package com.norteria.data.model.consultion_detail

/**
 * Every field except age may be null. Age defaults to 0, so a missing age reads as zero.
 */
data class PatientInfoData(
    val drugs_history: String? = null,
    val sex: String? = null,
    val weight: String? = null,
    val description: String? = null,
    val sensitivities: String? = null,
    val medical_history: String? = null,
    val pharmaceutical_sensitivities: String? = null,
    val marital_status: String? = null,
    val familial_disease:String? = null,
    val province_id: String? = null,
    val age: Int = 0,
    val height: String? = null,
    val backround_illness: String? = null
)
