package com.norteria.domain.model.message

/**
 * What the home screen shows about the user: the number of unread messages and the credit.
 */
data class HomeUserEntity(
    val unreadMessageCount: Int,
    val credit: Int
)
