package com.norteria.jou.mapper

import com.norteria.domain.model.doctor.DoctorCategoryEntity
import com.norteria.jou.model.DoctorCategory

class DoctorCategoryMapper {
    fun transform(doctorCategoryEntity: DoctorCategoryEntity): DoctorCategory {
        with(doctorCategoryEntity) {
            // Arguments are positional, so their order must match the DoctorCategory constructor.
            return DoctorCategory(
                id,
                title,
                gradeId
            )
        }
    }

    fun transformList(list: List<DoctorCategoryEntity>): List<DoctorCategory> {
        return list.map { transform(it) }
    }
}
