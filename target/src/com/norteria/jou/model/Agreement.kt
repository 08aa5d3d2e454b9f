package com.norteria.jou.model

/**
 * Here message is an Int, unlike the String message in Abrogate.
 */
data class Agreement(
    val message: Int
)
