package com.norteria.jou.mapper

import com.norteria.domain.model.rate.RateEntity
import com.norteria.jou.model.Rate

class RateMapper {

    /**
     * Copies only the message field into Rate.
     */
    fun transform(rateEntity: RateEntity): Rate =
        Rate(rateEntity.message)
}
