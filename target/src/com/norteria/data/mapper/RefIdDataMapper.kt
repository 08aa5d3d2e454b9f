package com.norteria.data.mapper

import com.norteria.data.model.RefIdData
import com.norteria.domain.model.payment.RefIdEntity

class RefIdDataMapper {

    /**
     * Copies the single message field into a new RefIdEntity.
     */
    fun transform(refIdData: RefIdData): RefIdEntity {

        return RefIdEntity(
            refIdData.message
        )
    }

}
