package com.norteria.jou.mapper

import com.norteria.domain.model.payment.RefIdEntity
import com.norteria.jou.model.RefId

class RefIdMapper {

    /**
     * Copies only the message field into RefId.
     */
    fun transform(refIdEntity: RefIdEntity): RefId =
        RefId(refIdEntity.message)
}
