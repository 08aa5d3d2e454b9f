package com.norteria.jou.model

/**
 * Generated equals and hashCode compare this array by reference, not by contents.
 */
data class Sex(
    val sex:Array<String>
)
