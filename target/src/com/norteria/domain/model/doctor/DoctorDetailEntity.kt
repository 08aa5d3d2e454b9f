package com.norteria.domain.model.doctor

/**
 * acceptDirectConsultation defaults to 1, not 0; lists and contact fields stay null rather than
 * empty.
 */
data class DoctorDetailEntity(
    val name: String = "",
    val rate: Int = 0,
    val acceptDirectConsultation: Int = 1,
    val description: String? = null,
    val officeAddress: String? = null,
    val officePhone: String? = null,
    val province: String = "",
    val image: String = "",
    val categories: List<DoctorCategoryEntity>? = null,
    val educations: List<String>? = null,
)
