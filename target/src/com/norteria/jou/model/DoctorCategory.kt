package com.norteria.jou.model

/**
 * gradeId is a String, unlike the Int id; all fields default when left out.
 */
data class DoctorCategory(
    val id: Int = 0,
    val title: String = "",
    val gradeId:String = ""
)
