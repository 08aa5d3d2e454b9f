package com.norteria.domain.model.agreement

/**
 * Message holds an Int, not text; equality compares that number.
 */
data class AgreementEntity(
    val message: Int
)
