package com.norteria.jou.model

/**
 * One dissatisfaction option offered when rating a consultation.
 */
data class CommentOption(
    val id: Int,
    val title: String
)
