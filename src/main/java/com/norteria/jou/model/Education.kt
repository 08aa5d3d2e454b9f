package com.norteria.jou.model

/**
 * One education of a doctor: the ids of the profession and of the grade, to be looked up in the
 * dependency lists.
 */
data class Education(
    val professionId: Int,
    val gradeId: Int
)
