package com.norteria.domain.model.profile

/**
 * All seven fields are non-null Strings, so each must be supplied at construction.
 */
data class DeviceEntity(
    val device_code: String,
    val mac: String,
    val manufacturer: String,
    val os: String,
    val version: String,
    val model: String,
    val ip: String
)
