/*
 * Converts rating entities into presentation Rate objects and hands each rating's CSV list to
 * CsvMapper.
 */
package com.norteria.jou.mapper.consultion_detail_mapper

import com.norteria.domain.model.consultion_detail.RateEntity
import com.norteria.jou.model.consultion_detail.Rate

class RateMapper {
    fun transform(rateEntity: RateEntity): Rate {
        val rate = Rate(
            rateEntity.rate,
            rateEntity.content,
            rateEntity.csv?.let { CsvMapper().transformList(it.filterNotNull()) },
            rateEntity.userId,
            rateEntity.create_at
        )
        return rate
    }

    fun transformList(list: List<RateEntity>): List<Rate> {
        val rates =
            list.map { transform(it) }
        return rates
    }
}
