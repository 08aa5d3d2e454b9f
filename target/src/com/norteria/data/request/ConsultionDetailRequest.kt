package com.norteria.data.request

/**
 * id falls back to 233 when omitted. Paging fields are var for reuse.
 */
data class ConsultionDetailRequest(
    val id: Int = 233,
    var limit: Int = 20,
    var offset: Long = 0L
)
