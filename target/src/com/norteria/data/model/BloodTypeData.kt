package com.norteria.data.model

/**
 * The generated equals and hashCode compare blood_type by array reference, not by its elements.
 */
data class BloodTypeData(
    val blood_type: Array<String>
)
