package com.norteria.data.mapper

import com.norteria.data.model.AbrogateData
import com.norteria.domain.model.abrogate.AbrogateEntity

/**
 * Only message is passed on; no other field of AbrogateData is read.
 */
class AbrogateDataMapper {
    fun transform(abrogateData: AbrogateData): AbrogateEntity {
        return AbrogateEntity(abrogateData.message)
    }
}
