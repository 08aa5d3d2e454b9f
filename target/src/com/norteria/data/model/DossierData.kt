package com.norteria.data.model

/**
 * roles is an Array, so equals and hashCode compare it by reference, not by contents.
 */
data class DossierData(
        val roles: Array<String>?,
        val patient_id: String?,
        val doctor_id: String?
)
