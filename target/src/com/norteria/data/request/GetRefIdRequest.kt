package com.norteria.data.request

/**
 * price is a String, so callers format the amount before building this.
 */
data class GetRefIdRequest(
    val price: String
)
