package com.norteria.data.request

/**
 * Defaults request a limit of 20 from offset 0; both are var, so one instance can be changed in
 * place.
 */
data class TransactionRequest(
    var limit: Int = 20,
    var offset: Long = 0,
)
