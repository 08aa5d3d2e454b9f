package com.norteria.domain.model.inform

/**
 * The message is non-null, so a value must be given when constructed.
 */
data class InformEntity(
    val message: String
)
