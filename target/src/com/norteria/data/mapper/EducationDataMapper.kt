package com.norteria.data.mapper

import com.norteria.data.model.EducationData
import com.norteria.domain.model.doctor_profile.EducationEntity

class EducationDataMapper {

    /**
     * Copies profession_id and grade_id positionally into a new EducationEntity.
     */
    fun transform(educationData: EducationData): EducationEntity {

        return EducationEntity(
            educationData.profession_id,
            educationData.grade_id
        )
    }

    /**
     * Returns a new list in input order; an empty input yields an empty list.
     */
    fun transformList(list: List<EducationData>): List<EducationEntity> {

        val educationList = mutableListOf<EducationEntity>()
        list.forEach {
            educationList.add(transform(it))
        }
        return educationList
    }

}
