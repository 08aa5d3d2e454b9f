package com.norteria.data.mapper

import com.norteria.data.model.LogoutData
import com.norteria.domain.model.logout.LogoutEntity

class LogoutDataMapper {

    /**
     * Only the message is carried over into LogoutEntity.
     */
    fun transform(logoutData: LogoutData): LogoutEntity {

        return LogoutEntity(
            logoutData.message
        )
    }

}
