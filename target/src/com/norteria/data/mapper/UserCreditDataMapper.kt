package com.norteria.data.mapper

import com.norteria.data.model.UserCreditData
import com.norteria.domain.model.payment.UserCreditEntity

class UserCreditDataMapper {

    /**
     * Copies the single message field into a new UserCreditEntity.
     */
    fun transform(userCreditData: UserCreditData): UserCreditEntity {

        return UserCreditEntity(
            userCreditData.message
        )
    }
}
