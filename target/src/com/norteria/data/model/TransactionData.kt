package com.norteria.data.model

/**
 * All four fields are required and non-null; amount is an Int.
 */
data class TransactionData(
    val amount: Int,
    val status :String,
    val ref_id :String,
    val create_at :String,
    )
