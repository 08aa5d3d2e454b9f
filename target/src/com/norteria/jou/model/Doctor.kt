package com.norteria.jou.model

/**
 * Every field has a default, so a Doctor can be built without arguments, giving id 0.
 */
data class Doctor(
    val edu: String = "",
    val name: String = "",
    val id: Int = 0,
    val image: String = ""
)
