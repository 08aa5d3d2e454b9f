package com.norteria.jou.model

/**
 * The generated equals and hashCode compare this array by reference, not by contents.
 */
data class MaritalStatus(
    val maritalStatus:Array<String>,
)
