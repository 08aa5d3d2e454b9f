package com.norteria.data.mapper

import com.norteria.data.model.RemoveArticleData
import com.norteria.domain.model.inform.RemoveArticleEntity

class RemoveArticleDataMapper {

    /**
     * Only the message field is kept for RemoveArticleEntity.
     */
    fun transform(removeArticleData: RemoveArticleData): RemoveArticleEntity {

        return RemoveArticleEntity(
            removeArticleData.message
        )
    }
}
