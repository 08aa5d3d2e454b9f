package com.norteria.jou.mapper.consultion_detail_mapper

import com.norteria.domain.model.consultion_detail.ShortMedicDetailEntity
import com.norteria.jou.model.consultion_detail.ShortMedicDetail

class ShortMedicDetailsMapper {

    fun transform(medicDetailsData: ShortMedicDetailEntity): ShortMedicDetail{

        // Eight values passed by position in ShortMedicDetail constructor order.
        // ConsultionDetailMapper uses this short form for medical records.
        val medicDetails = ShortMedicDetail(
            medicDetailsData.id,
            medicDetailsData.title,
            medicDetailsData.content,
            medicDetailsData.categoryId,
            medicDetailsData.status,
            medicDetailsData.gradeId,
            medicDetailsData.createAt,
            medicDetailsData.categoryTitle
        )
        return medicDetails
    }
    fun transformList(list: List<ShortMedicDetailEntity>): List<ShortMedicDetail> {
        val medicDetails = list.map {
            transform(it)
        }
        return medicDetails
    }
}
