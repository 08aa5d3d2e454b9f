package com.norteria.domain.model.medical_advice

/**
 * Every field has a default, so an instance can be built without arguments.
 */
data class DrugDescription(
    val dosage: String="",
    val period: String="",
    val name: String="",
)
