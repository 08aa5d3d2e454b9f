package com.norteria.data.mapper.consultion_detail

import com.norteria.data.model.consultion_detail.DrugsDescriptionItemData
import com.norteria.domain.model.consultion_detail.DrugsDescriptionItemEntity

class DrugsDescriptionItemDataMapper {
    /**
     * Copies name, dosage and period unchanged.
     */
    fun transform(drugsDescriptionItemData: DrugsDescriptionItemData): DrugsDescriptionItemEntity {
        val drugsDescriptionItemEntity = DrugsDescriptionItemEntity(
            name =drugsDescriptionItemData.name,
            dosage=drugsDescriptionItemData.dosage,
            period=drugsDescriptionItemData.period
        )
        return drugsDescriptionItemEntity
    }

    /**
     * Returns a new mutable list in input order. Callers can add or remove items without touching
     * the source list.
     */
    fun transformList(list: List<DrugsDescriptionItemData>): MutableList<DrugsDescriptionItemEntity> {
        var drugsDescriptionItemEntityList  = list.map { transform(it) }
        return drugsDescriptionItemEntityList.toMutableList()
    }
}
