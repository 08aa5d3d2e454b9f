package com.norteria.jou.mapper

import com.norteria.domain.model.verify.VerifyEntity
import com.norteria.jou.model.Verify

class VerifyMapper {

    /**
     * Copies only the message field into Verify.
     */
    fun transform(verifyEntity: VerifyEntity): Verify =
        Verify(verifyEntity.message)

}
