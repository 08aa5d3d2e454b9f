/*
 * Produces a reduced ShortMedicDetailEntity from ShortMedicDetailData, carrying only id, title,
 * content, category, status, grade and creation time. ConsultionDetailDataMapper uses
 * transformList on a consultation's medical_records list.
 */
package com.norteria.data.mapper.consultion_detail

import com.norteria.data.model.consultion_detail.ShortMedicDetailData
import com.norteria.domain.model.consultion_detail.ShortMedicDetailEntity

class ShortMedicDetailsDataMapper {
    fun transform(medicDetailsData: ShortMedicDetailData): ShortMedicDetailEntity {
        val shortMedicDetailEntity = ShortMedicDetailEntity(
            id = medicDetailsData.id,
            title =medicDetailsData.title ,
            content =medicDetailsData.content ,
            categoryId =medicDetailsData.category_id ,
            status =medicDetailsData.status ,
            gradeId =medicDetailsData.grade_id ,
            createAt =medicDetailsData.create_at ,
            categoryTitle =medicDetailsData.category_title ,
         )
        return shortMedicDetailEntity
    }

    /**
     * An empty medical_records list gives an empty result. A null list never reaches this method,
     * because the caller guards it with let.
     */
    fun transformList(list: List<ShortMedicDetailData>): List<ShortMedicDetailEntity> {
        var medicalRecordsList  = list.map { transform(it) }
        return medicalRecordsList
    }
}
