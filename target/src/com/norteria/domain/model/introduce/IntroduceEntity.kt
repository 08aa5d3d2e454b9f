package com.norteria.domain.model.introduce

/**
 * The token is non-null, so a value must be given when constructed.
 */
data class IntroduceEntity(
    val token: String
)
