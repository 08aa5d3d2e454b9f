package com.norteria.data.mapper

import com.norteria.data.model.VerifyData
import com.norteria.domain.model.verify.VerifyEntity

class VerifyDataMapper {

    /**
     * Copies the single message field into a new VerifyEntity.
     */
    fun transform(verifyData: VerifyData): VerifyEntity {

        return VerifyEntity(
            verifyData.message
        )
    }
}
