package com.norteria.data.model

/**
 * This Array field makes equals and hashCode compare the array reference, not its elements.
 */
data class MaritalStatusData(
        val marital_status: Array<String>
)
