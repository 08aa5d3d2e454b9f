package com.norteria.data.request

/**
 * Same paging defaults as TransactionRequest: limit 20, offset 0, both mutable vars.
 */
data class WalletRequest(
    var limit: Int = 20,
    var offset: Long = 0,
)
