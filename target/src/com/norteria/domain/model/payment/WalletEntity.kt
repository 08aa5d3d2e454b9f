package com.norteria.domain.model.payment

/**
 * medical_advice_id is the only nullable field, so readers must handle null.
 */
data class WalletEntity (
    val amount: Int,
    val status: String,
    val medical_advice_id: Int?,
    val description: String,
    val createAt: String,
    val isMessageTitle: Boolean
)
