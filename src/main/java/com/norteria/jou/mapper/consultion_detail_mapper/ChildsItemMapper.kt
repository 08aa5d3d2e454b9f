/*
 * Builds presentation child items from entities and hands the nested attachments to a new
 * AttachmentMapper.
 */
package com.norteria.jou.mapper.consultion_detail_mapper

import com.norteria.domain.model.consultion_detail.ChildsItemEntity
import com.norteria.jou.model.consultion_detail.ChildsItem

class ChildsItemMapper {
    fun transform(childsItemData: ChildsItemEntity): ChildsItem {
        val childsItem = ChildsItem(
            childsItemData.attachments?.let { AttachmentMapper().transformList(it.filterNotNull()) },
            childsItemData.answer,
            childsItemData.level,
            childsItemData.createAt,
            childsItemData.direction
        )
        return childsItem
    }

    fun transformList(list: List<ChildsItemEntity>): List<ChildsItem> {
        val childsItems = list.map { transform(it) }
        return childsItems
    }
}
