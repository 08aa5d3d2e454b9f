package com.norteria.jou.mapper

import com.norteria.domain.model.doctor_profile.EducationEntity
import com.norteria.jou.model.Education

class EducationMapper {

    /**
     * Arguments are positional, in the order the Education constructor expects.
     */
    fun transform(educationEntity: EducationEntity): Education =
        Education(
            educationEntity.professionId,
            educationEntity.gradeId
        )

    /**
     * Keeps input order; an empty list maps to an empty list.
     */
    fun transformList(list: List<EducationEntity>): List<Education> = list.map {
        transform(it)
    }

}
