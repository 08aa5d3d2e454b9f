package com.norteria.domain.model.dossier

/**
 * Generated equals and hashCode compare roles by array identity, not by its contents.
 */
data class DossierEntity(
    val roles: Array<String>?,
    val patient_id: String?,
    val doctor_id: String?
)
