package com.norteria.data.model

/**
 * Both counts are non-null Ints; nothing here limits their range.
 */
data class HomeUserData(
    val unread_message_count: Int,
    val credit: Int
)
