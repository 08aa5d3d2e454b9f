package com.norteria.jou.mapper

import com.norteria.domain.model.reply.ReplyEntity
import com.norteria.jou.model.Reply

class ReplyMapper {

    /**
     * Copies only the message field into Reply.
     */
    fun transform(replyEntity: ReplyEntity): Reply =
        Reply(replyEntity.message)

}
