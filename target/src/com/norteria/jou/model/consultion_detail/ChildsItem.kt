package com.norteria.jou.model.consultion_detail

/**
 * attachments has no default, so every caller must pass it, possibly null.
 */
data class ChildsItem(
        val attachments: List<Attachment>?,
        val answer: String? = null,
        val level: Int = 0,
        val createAt: String? = null,
        val direction: String = "",
        val isFromServer: Boolean = true)
