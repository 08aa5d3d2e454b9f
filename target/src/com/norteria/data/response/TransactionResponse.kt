package com.norteria.data.response

import com.norteria.data.model.TransactionData

/**
 * message is a list of TransactionData; callers must handle an empty list.
 */
data class TransactionResponse(
    val status: String,
    val message: List<TransactionData>
)
