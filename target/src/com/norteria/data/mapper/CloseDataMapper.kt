package com.norteria.data.mapper

import com.norteria.data.model.CloseData
import com.norteria.domain.model.close.CloseEntity

/**
 * Only message is passed on; no other field of CloseData is read.
 */
class CloseDataMapper {
    fun transform(closeData: CloseData): CloseEntity {
        return CloseEntity(closeData.message)
    }
}
