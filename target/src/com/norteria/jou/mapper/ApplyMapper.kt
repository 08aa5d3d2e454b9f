package com.norteria.jou.mapper

import com.norteria.domain.model.applay.ApplyEntity
import com.norteria.jou.model.Apply

/**
 * Builds the UI model from the entity, carrying over only its message.
 */
class ApplyMapper {
    fun transform(applyEntity: ApplyEntity): Apply {
        return Apply(
            message = applyEntity.message
        )
    }

}
