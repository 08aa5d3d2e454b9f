package com.norteria.jou.model

/**
 * Size is a Long, so values beyond Int's range still fit.
 */
data class TypeSize(
    val types:String,
    val size:Long
)
