/*
 * Turns each data-layer child item into a ChildsItemEntity, renaming create_at to createAt and
 * passing its attachments through AttachmentDataMapper. ConsultionDetailDataMapper uses
 * transformList on a consultation's childs list.
 */
package com.norteria.data.mapper.consultion_detail

import com.norteria.data.model.consultion_detail.ChildsItemData
import com.norteria.domain.model.consultion_detail.ChildsItemEntity

class ChildsItemDataMapper {
    fun transform(childsItemData: ChildsItemData): ChildsItemEntity {
        val childsItemEntity = ChildsItemEntity(
            attachments = childsItemData.attachments?.let { AttachmentDataMapper().transformList(it) },
            answer = childsItemData.answer,
            level = childsItemData.level,
            createAt = childsItemData.create_at,
            direction = childsItemData.direction
        )
        return childsItemEntity
    }

    fun transformList(list: List<ChildsItemData>): List<ChildsItemEntity> {
        var childsItemEntityList  = list.map { transform(it) }
        return childsItemEntityList
    }

}
