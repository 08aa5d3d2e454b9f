package com.norteria.data.mapper

import com.norteria.data.model.RateData
import com.norteria.domain.model.rate.RateEntity

class RateDataMapper {

    /**
     * Copies the single message field into a new RateEntity.
     */
    fun transform(rateData: RateData): RateEntity {

        return RateEntity(
            rateData.message
        )
    }

}
