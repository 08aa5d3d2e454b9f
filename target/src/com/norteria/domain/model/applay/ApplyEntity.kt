package com.norteria.domain.model.applay

/**
 * Here message is a String, unlike the Int in AgreementEntity.
 */
data class ApplyEntity(
    val message: String
)
