package com.norteria.jou.mapper

import com.norteria.domain.model.close.CloseEntity
import com.norteria.jou.model.Close

class CloseMapper {
    /**
     * Builds the UI model from the entity, carrying over only its message.
     */
    fun transform( closeEntity: CloseEntity): Close {
        return Close(
           message = closeEntity.message
        )
    }

}
