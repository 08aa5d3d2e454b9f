package com.norteria.data.request

/**
 * limit starts at 20, offset at 0; both stay mutable, unlike id.
 */
data class HasAccessRequest(
    val id: String,
    var limit: Int = 20,
    var offset: Long = 0
)
