package com.norteria.jou.mapper

import com.norteria.domain.model.abrogate.AbrogateEntity
import com.norteria.jou.model.Abrogate

/**
 * Builds the UI model from the entity, carrying over only its message.
 */
class AbrogateMapper {
    fun transform(abrogateEntity: AbrogateEntity): Abrogate {
        return Abrogate(
            message = abrogateEntity.message
        )
    }

}
