/*
 * Converts data-layer attachment records into domain AttachmentEntity objects, one at a time or as
 * a whole list, renaming original_name to originalName. ChildsItemDataMapper and
 * MedicDetailsDataMapper call transformList only when their attachments list is not null.
 */
package com.norteria.data.mapper.consultion_detail

import com.norteria.data.model.consultion_detail.AttachmentData
import com.norteria.domain.model.consultion_detail.AttachmentEntity

class AttachmentDataMapper {
    fun transform(attachmentData: AttachmentData): AttachmentEntity {
        val attachmentEntity = AttachmentEntity(
            id = attachmentData.id,
            path = attachmentData.path,
            extentions = attachmentData.extentions,
            originalName = attachmentData.original_name,
            size = attachmentData.size,
            inLocalExist = attachmentData.inLocalExist
        )
        return attachmentEntity
    }

    /**
     * The result has one entity per input item in the same order, and an empty input gives an
     * empty list.
     */
    fun transformList(list: List<AttachmentData>): List<AttachmentEntity> {
        var attachmentDataList  = list.map { transform(it) }
        return attachmentDataList
    }
}
