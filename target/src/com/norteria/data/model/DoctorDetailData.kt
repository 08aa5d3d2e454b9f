package com.norteria.data.model

/**
 * accept_direct_consultation defaults to 1, unlike rate, which defaults to 0; an omitted value is
 * not zero.
 */
data class DoctorDetailData(
    val name: String = "",
    val rate: Int = 0,
    val accept_direct_consultation: Int = 1,
    val description: String? = null,
    val office_address: String? = null,
    val office_phone: String? = null,
    val province_id: String = "",
    val image: String = "",
    val categories: List<DoctorCategoryData>? = null,
    val educations: List<String>? = null
)
