package com.norteria.jou.mapper

import com.norteria.domain.model.message.HomeUserEntity
import com.norteria.jou.model.HomeUser

class HomeMapper {

    /**
     * Arguments are positional: unread message count first, then credit.
     */
    fun transform(homeUserEntity: HomeUserEntity): HomeUser =
        HomeUser(
            homeUserEntity.unreadMessageCount,
            homeUserEntity.credit
        )
}
