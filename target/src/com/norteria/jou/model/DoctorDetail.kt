package com.norteria.jou.model

/**
 * Every field has a default; acceptDirectConsultation defaults to 1, unlike rate.
 */
data class DoctorDetail(
    val name: String = "",
    val rate: Int = 0,
    val acceptDirectConsultation: Int = 1,
    val description: String? = null,
    val officeAddress: String? = null,
    val officePhone: String? = null,
    val province: String = "",
    val image: String = "",
    val categories: List<DoctorCategory>? = null,
    val educations: List<String>? = null,
)
