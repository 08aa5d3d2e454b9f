package com.norteria.data.mapper

import com.norteria.data.model.HomeUserData
import com.norteria.domain.model.message.HomeUserEntity

class HomeUserDataMapper {

    fun transform(homeUserData: HomeUserData): HomeUserEntity {

        // Unread count first, then credit; this order must match HomeUserEntity's constructor.
        return HomeUserEntity(
            homeUserData.unread_message_count,
            homeUserData.credit
        )

    }
}
