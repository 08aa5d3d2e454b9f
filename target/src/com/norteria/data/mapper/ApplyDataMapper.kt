package com.norteria.data.mapper

import com.norteria.data.model.ApplyData
import com.norteria.domain.model.applay.ApplyEntity

/**
 * Only message is passed on; no other field of ApplyData is read.
 */
class ApplyDataMapper {
    fun transform(applyData: ApplyData): ApplyEntity {
        return ApplyEntity(applyData.message)
    }
}
