package com.norteria.domain.model.firebase

/**
 * Both fields are non-null, so each must be given a value when constructed.
 */
data class FirebaseTokenEntity(
    val caption: String,
    val name: String
)
