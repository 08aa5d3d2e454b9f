package com.norteria.data.response

import com.norteria.data.model.consultion_detail.ChildsItemData

/**
 * message is a single ChildsItemData from consultion_detail, not a list.
 */
data class ReplyResponse(
    val status: String,
    val message: ChildsItemData
)
