package com.norteria.jou.mapper

import com.norteria.domain.model.message.MessageEntity
import com.norteria.jou.model.Message

class MessageMapper {

    /**
     * Thirteen positional arguments in Message's order. Swapping two fields of the same type would
     * still compile without error.
     */
    fun transform(messageEntity: MessageEntity): Message =
        Message(
            messageEntity.id,
            messageEntity.userId,
            messageEntity.receiverId,
            messageEntity.subject,
            messageEntity.message,
            messageEntity.extraNumbers,
            messageEntity.sender,
            messageEntity.status,
            messageEntity.state,
            messageEntity.returnId,
            messageEntity.deliveryCode,
            messageEntity.createAt,
            messageEntity.meta
        )


    /**
     * Keeps input order; an empty list maps to an empty list.
     */
    fun transformList(list: List<MessageEntity>): List<Message> = list.map {
        transform(it)
    }

}
