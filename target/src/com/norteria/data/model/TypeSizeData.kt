package com.norteria.data.model

/**
 * size is a Long so values above Int.MAX_VALUE still fit.
 */
data class TypeSizeData(
    val types: String,
    val size: Long
)
