package com.norteria.data.mapper

import com.norteria.data.model.MessageData
import com.norteria.domain.model.message.MessageEntity

class MessageDataMapper {

    fun transform(messageData: MessageData): MessageEntity {

        // Thirteen positional arguments. If neighbouring fields share a type, a reorder still
        // compiles, so keep this aligned with MessageEntity.
        return MessageEntity(
            messageData.id,
            messageData.user_id,
            messageData.receiver_id,
            messageData.subject,
            messageData.message,
            messageData.extra_numbers,
            messageData.sender,
            messageData.status,
            messageData.state,
            messageData.return_id,
            messageData.delivery_code,
            messageData.create_at,
            messageData.meta
        )
    }

    /**
     * Maps every message in input order; an empty input yields an empty list.
     */
    fun transformList(list: List<MessageData>): List<MessageEntity> {

        val mList = mutableListOf<MessageEntity>()

        list.forEach {
            mList.add(transform(it))
        }

        return mList
    }

}
