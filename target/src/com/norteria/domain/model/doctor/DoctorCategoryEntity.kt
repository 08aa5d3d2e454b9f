package com.norteria.domain.model.doctor

/**
 * gradeId is a String while id is an Int; every field has a default.
 */
data class DoctorCategoryEntity(
    val id: Int = 0,
    val title: String = "",
    val gradeId: String = "",
)
