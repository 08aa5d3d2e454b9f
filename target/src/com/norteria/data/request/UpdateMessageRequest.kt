package com.norteria.data.request

/**
 * id has no default, so an UpdateMessageRequest cannot be built without one.
 */
data class UpdateMessageRequest(val id: String)
