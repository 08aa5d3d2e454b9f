package com.norteria.data.model

/**
 * Every field has a default, so it can be built without arguments.
 */
data class DoctorCategoryData(
    val id: Int = 0,
    val title: String = "",
    val grade_id: String = ""
)
