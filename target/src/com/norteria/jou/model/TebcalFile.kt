package com.norteria.jou.model

/**
 * Only inLocalExist is mutable and has no default, so callers must supply it.
 */
data class TebcalFile(
    val address: String?=null,
    val id: String?=null,
    var inLocalExist: Boolean
)
