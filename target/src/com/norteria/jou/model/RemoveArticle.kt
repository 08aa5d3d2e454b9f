package com.norteria.jou.model

/**
 * Carries only a non-null String message; no other fields are kept.
 */
data class RemoveArticle(
    val message:String
)
