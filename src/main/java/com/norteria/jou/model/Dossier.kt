package com.norteria.jou.model

/**
 * The signed-in user's roles with the patient and doctor ids that belong to them. Every field may
 * be null, and the generated equals compares roles by array identity.
 */
data class Dossier(
    val roles: Array<String>?,
    val patient_id: String?,
    val doctor_id: String?
)
