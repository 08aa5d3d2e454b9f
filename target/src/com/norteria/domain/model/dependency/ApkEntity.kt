package com.norteria.domain.model.dependency

/**
 * Value holder; two instances are equal only when appId, version and address all match.
 */
data class ApkEntity (
    val appId: Int,
    val version: String,
    val address: String
)
