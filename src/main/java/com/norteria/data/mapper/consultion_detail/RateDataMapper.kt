/*
 * Maps each rating into a RateEntity, converting its nested csv list with CsvDataMapper and
 * renaming user_id to userId, while create_at keeps its snake_case name on the entity.
 */
package com.norteria.data.mapper.consultion_detail

import com.norteria.data.model.consultion_detail.RateData
import com.norteria.domain.model.consultion_detail.RateEntity

class RateDataMapper {
    fun transform(rateData: RateData): RateEntity {
        val rateEntity = RateEntity(
            rate= rateData.rate,
            content= rateData.content,
            csv= rateData.csv?.let {CsvDataMapper().transformList(it) },
            userId= rateData.user_id,
            create_at= rateData.create_at,
        )
        return rateEntity
    }

    fun transformList(list: List<RateData>): List<RateEntity> {
        var rateEntityList  = list.map { transform(it) }
        return rateEntityList
    }
}
