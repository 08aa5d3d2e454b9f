package com.norteria.jou.mapper

import com.norteria.domain.model.payment.UserCreditEntity
import com.norteria.jou.model.UserCredit

class UserCreditMapper {

    /**
     * Copies only the message field into UserCredit.
     */
    fun transform(userCreditEntity: UserCreditEntity): UserCredit =
        UserCredit(userCreditEntity.message)
}
