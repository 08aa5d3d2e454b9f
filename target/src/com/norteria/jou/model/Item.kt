package com.norteria.jou.model

/**
 * Only numCount is mutable; changing it changes equals and hashCode results.
 */
data class Item(
    val title: String,
    var numCount: Int,
    val img: Int
)
