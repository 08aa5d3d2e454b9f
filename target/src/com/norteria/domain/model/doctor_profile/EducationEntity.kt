package com.norteria.domain.model.doctor_profile

/**
 * Both ids are non-null Ints with no defaults, so callers must supply each.
 */
data class EducationEntity(

    val professionId: Int,
    val gradeId: Int,
)
