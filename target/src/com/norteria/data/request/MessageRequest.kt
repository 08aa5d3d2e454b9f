package com.norteria.data.request

/**
 * Both fields are var, so one instance can be reused page to page by changing offset.
 */
data class MessageRequest(
    var limit: Int = 20,
    var offset: Long = 0
)
