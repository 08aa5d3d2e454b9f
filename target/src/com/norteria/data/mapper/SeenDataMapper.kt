package com.norteria.data.mapper

import com.norteria.data.model.SeenData
import com.norteria.domain.model.message.SeenEntity

class SeenDataMapper {

    /**
     * Only the message field is kept for SeenEntity.
     */
    fun transform(seenData: SeenData): SeenEntity {

        return SeenEntity(
            seenData.message
        )
    }
}
