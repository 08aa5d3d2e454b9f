package com.norteria.jou.model

/**
 * medicalAdviceId is nullable, so an entry may have no linked advice.
 */
data class Wallet(
        val amount: Int,
        val status: String,
        val medicalAdviceId: Int?,
        val description: String,
        val createAt: String,
        val isMessageTitle: Boolean

)
