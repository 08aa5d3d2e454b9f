package com.norteria.data.model

/**
 * Both ids are plain Int, so neither can be null.
 */
data class EducationData(
        val profession_id: Int,
        val grade_id: Int
)
