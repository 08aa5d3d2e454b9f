package com.norteria.jou.mapper.consultion_detail_mapper

import com.norteria.domain.model.consultion_detail.CsvEntity
import com.norteria.jou.model.consultion_detail.Csv

class CsvMapper {
    fun transform(csvEntity: CsvEntity): Csv {
        // The argument order must match the Csv constructor.
        val csv = Csv(
            csvEntity.id,
            csvEntity.title
        )
        return csv
    }

    fun transformList(list: List<CsvEntity>): List<Csv> {
        // Preserves input order, and empty input gives empty output.
        val csvs = list.map { transform(it) }
        return csvs
    }
}
