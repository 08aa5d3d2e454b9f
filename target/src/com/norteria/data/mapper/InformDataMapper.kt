package com.norteria.data.mapper

import com.norteria.data.model.InformData
import com.norteria.domain.model.inform.InformEntity

class InformDataMapper {

    /**
     * Carries just the message field across into InformEntity.
     */
    fun transform(informData: InformData): InformEntity {

        return InformEntity(
            informData.message
        )
    }

}
