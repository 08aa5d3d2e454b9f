package com.norteria.jou.mapper

import com.norteria.domain.model.inform.InformEntity
import com.norteria.jou.model.Inform

class InformMapper {

    /**
     * Copies only the message field into Inform.
     */
    fun transform(informEntity: InformEntity): Inform =
        Inform(informEntity.message)

}
