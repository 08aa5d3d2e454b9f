package com.norteria.data.model

/**
 * All fields are var; changing one alters hashCode, breaking lookups as map keys.
 */
data class DoctorData(
    var edu: String = "",
    var name: String = "",
    var province: String = "",
    var id: Int = 0,
    var image: String = ""
)
