package com.norteria.domain.model.payment

/**
 * The amount is an Int and createAt is kept as a String, unparsed here.
 */
data class TransactionEntity(
    val amount: Int,
    val status: String,
    val refId: String,
    val createAt: String
)
