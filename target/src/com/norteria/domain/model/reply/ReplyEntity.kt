package com.norteria.domain.model.reply

/**
 * Data class, so equality, hashCode and copy compare only the message.
 */
data class ReplyEntity(
    val message: String
)
