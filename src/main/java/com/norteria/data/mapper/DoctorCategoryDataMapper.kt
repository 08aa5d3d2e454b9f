/*
 * Turns DoctorCategoryData into DoctorCategoryEntity, renaming grade_id to gradeId. transformList
 * converts each element in order.
 */
package com.norteria.data.mapper

import com.norteria.data.model.DoctorCategoryData
import com.norteria.domain.model.doctor.DoctorCategoryEntity

class DoctorCategoryDataMapper {

    fun transform(doctorCategoryData: DoctorCategoryData): DoctorCategoryEntity =
        DoctorCategoryEntity(
            id = doctorCategoryData.id,
            title = doctorCategoryData.title,
            gradeId = doctorCategoryData.grade_id
        )

    fun transformList(list: List<DoctorCategoryData>) = list.map { transform(it) }
}
