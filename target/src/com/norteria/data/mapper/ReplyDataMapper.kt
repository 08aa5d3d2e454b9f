package com.norteria.data.mapper

import com.norteria.data.model.ReplyData
import com.norteria.domain.model.reply.ReplyEntity

class ReplyDataMapper {

    /**
     * Copies the single message field into a new ReplyEntity.
     */
    fun transform(replyData: ReplyData): ReplyEntity {

        return ReplyEntity(
            replyData.message
        )
    }

}
