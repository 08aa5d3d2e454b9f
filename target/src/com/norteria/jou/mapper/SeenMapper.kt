package com.norteria.jou.mapper

import com.norteria.domain.model.message.SeenEntity
import com.norteria.jou.model.Seen

class SeenMapper {

    /**
     * Copies only the message field into Seen.
     */
    fun transform(seenEntity: SeenEntity): Seen =
        Seen(seenEntity.message)

}
