package com.norteria.jou.model

/**
 * Here message is an Int, unlike the String message in sibling models.
 */
data class Seen(
    val message:Int
)
