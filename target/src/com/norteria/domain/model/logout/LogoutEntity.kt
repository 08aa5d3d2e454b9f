package com.norteria.domain.model.logout

/**
 * The message is non-null, so a value must be given when constructed.
 */
data class LogoutEntity(
    val message: String
)
