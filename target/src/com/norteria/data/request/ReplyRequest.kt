package com.norteria.data.request

/**
 * Only generate_id has no default, so every caller must supply it; the other fields fall back to
 * empty strings.
 */
data class ReplyRequest(
val id:String = "",
    val attachments:String = "",
val answer:String = "",
val generate_id:String
)
