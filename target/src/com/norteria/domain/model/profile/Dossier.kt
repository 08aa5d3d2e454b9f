package com.norteria.domain.model.profile

/**
 * Only role is kept, so Dossiers with the same role compare equal.
 */
data class Dossier(
    val role: String
)
