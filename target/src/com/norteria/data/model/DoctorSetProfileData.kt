package com.norteria.data.model

/**
 * message has no default and cannot be null, so every instance must supply one.
 */
data class DoctorSetProfileData(
    val message: String
)
