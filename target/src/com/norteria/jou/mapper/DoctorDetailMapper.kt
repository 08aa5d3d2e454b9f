package com.norteria.jou.mapper

import com.norteria.domain.model.doctor.DoctorDetailEntity
import com.norteria.jou.model.DoctorDetail

class DoctorDetailMapper {
    fun transform(doctorDetailEntity: DoctorDetailEntity): DoctorDetail {
        with(doctorDetailEntity) {
            // Arguments are positional. Null categories stay null, and educations is passed
            // through without mapping.
            return DoctorDetail(
                name,
                rate,
                acceptDirectConsultation,
                description,
                officeAddress,
                officePhone,
                province,
                image,
                categories?.let { DoctorCategoryMapper().transformList(it) },
                educations
            )
        }
    }
}
