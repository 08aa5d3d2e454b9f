package com.norteria.jou.mapper.consultion_detail_mapper

import com.norteria.domain.model.consultion_detail.DrugsDescriptionItemEntity
import com.norteria.jou.model.consultion_detail.DrugsDescriptionItem

class DrugsDescriptionItemMapper {
        fun transform(drugsDescriptionItemData: DrugsDescriptionItemEntity): DrugsDescriptionItem {

            // The argument order must match the DrugsDescriptionItem constructor.
            val drugsDescriptionItem = DrugsDescriptionItem(
                drugsDescriptionItemData.name,
                drugsDescriptionItemData.dosage,
                drugsDescriptionItemData.period
            )
            return drugsDescriptionItem
        }

        /**
         * Unlike the sibling mappers, this returns a MutableList. toMutableList builds a new list,
         * so callers may add or remove items.
         */
        fun transformList(list: List<DrugsDescriptionItemEntity>): MutableList<DrugsDescriptionItem> {
            val drugsDescriptionItems = list.map {
                transform(it)
            }.toMutableList()
            return drugsDescriptionItems
        }
    }
