package com.norteria.domain.model.payment

/**
 * Here message holds an Int, not text, unlike message in RefIdEntity.
 */
data class UserCreditEntity(
    val message: Int
)
