package com.norteria.data.response

import com.norteria.data.model.WalletData

/**
 * message is a list of WalletData entries, not a single object.
 */
data class WalletResponse(
    val status: String,
    val message: List<WalletData>
)
