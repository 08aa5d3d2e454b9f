package com.norteria.domain.model.message

/**
 * Answer to marking a message as seen; message is the Int the server returns.
 */
data class SeenEntity(
    val message: Int
)
