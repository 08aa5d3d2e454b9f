package com.norteria.data.mapper.consultion_detail

import com.norteria.data.model.consultion_detail.CsvData
import com.norteria.domain.model.consultion_detail.CsvEntity

class CsvDataMapper {
    fun transform(csvData: CsvData): CsvEntity {
        // Copies only id and title.
        val csvEntity = CsvEntity(id = csvData.id,title = csvData.title)
        return csvEntity
    }

    /**
     * Keeps the input order; an empty input gives an empty list.
     */
    fun transformList(list: List<CsvData>): List<CsvEntity> {
        var csvEntityList  = list.map { transform(it) }
        return csvEntityList
    }
}
