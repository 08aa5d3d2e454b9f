package com.norteria.jou.mapper.consultion_detail_mapper

import com.norteria.domain.model.consultion_detail.AttachmentEntity
import com.norteria.jou.model.consultion_detail.Attachment

class AttachmentMapper {
    fun transform(attachmentEntity: AttachmentEntity): Attachment{
        // These arguments are positional, so their order must match the Attachment constructor.
        val attachment = Attachment(
            attachmentEntity.id,
            attachmentEntity.path,
            attachmentEntity.extentions,
            attachmentEntity.originalName,
            attachmentEntity.size,
            attachmentEntity.inLocalExist
        )
        return attachment
    }

    fun transformList(list: List<AttachmentEntity>): List<Attachment> {
        // Keeps input order, and an empty list gives an empty list.
        val attachments = list.map {
            transform(it)
        }
        return attachments
    }
}
