package com.norteria.jou.model

/**
 * The answer to a sign-in: message holds the user's token (the mapper passes the entity's token).
 */
data class Introduce(
    val message: String
)
