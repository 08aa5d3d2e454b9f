package com.norteria.jou.mapper

import com.norteria.domain.model.logout.LogoutEntity
import com.norteria.jou.model.Logout

class LogoutMapper {

    /**
     * Copies only the message field into Logout.
     */
    fun transform(logoutEntity: LogoutEntity): Logout =
        Logout(logoutEntity.message)
}
