package com.norteria.data.response

import com.norteria.data.model.MessageData

/**
 * message is a list of MessageData, and equality compares the lists element by element.
 */
data class MessagesResponse(val status: String, val message: List<MessageData>)
