package com.norteria.domain.model.message

/**
 * One message of the user's inbox. Data class, so the paged list's DiffUtil compares all fields;
 * state is "read" once the message was seen, createAt starts with the date (yyyy-mm-dd).
 */
data class MessageEntity(
    val id: Int,
    val userId: String?,
    val receiverId: Int,
    val subject: String?,
    val message: String,
    val extraNumbers: String?,
    val sender: String?,
    val status: String?,
    val state: String?,
    val returnId: String?,
    val deliveryCode: String?,
    val createAt: String?,
    val meta: String?
)
