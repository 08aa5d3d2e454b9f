package com.norteria.jou.model

/**
 * Only message is non-null and defaults to empty; the ids default to 0.
 */
data class Message(
    val id: Int=0,
    val userId: String?=null,
    val receiverId: Int=0,
    val subject: String?=null,
    val message: String="",
    val extraNumbers: String? = null,
    val sender:String?=null,
    val status: String? = null,
    val state: String? = null,
    val returnId: String? = null,
    val deliveryCode: String? = null,
    val createAt: String? = null,
    val meta:String?=null
)
