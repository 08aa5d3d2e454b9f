package com.norteria.domain.model.dependency

/**
 * size is a Long, so values beyond the Int range still fit.
 */
data class TypeSizeEntity(
    val types: String,
    val size: Long
)
