package com.norteria.data.model

import com.google.gson.annotations.Expose

/**
 * isMessageTitle has no default, so every constructor call must pass it; only medical_advice_id is
 * nullable.
 */
data class WalletData(
    val amount: Int,
    val status :String,
    val medical_advice_id :Int?,
    val description :String,
    val create_at :String,
    @Expose(deserialize = false,serialize = false)
    val isMessageTitle:Boolean,
)
