package com.norteria.jou.model

/**
 * What the home screen shows about the user: the number of unread messages and the credit.
 */
data class HomeUser(
    val unreadMessageCount: Int,
    val credit: Int
)
