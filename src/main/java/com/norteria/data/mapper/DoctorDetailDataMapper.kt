/*
 * Builds a DoctorDetailEntity from DoctorDetailData by copying the scalar fields and renaming the
 * snake-case ones. province_id becomes province, and educations is passed through unconverted.
 * Only categories needs its own conversion.
 */
package com.norteria.data.mapper

import com.norteria.data.model.DoctorDetailData
import com.norteria.domain.model.doctor.DoctorDetailEntity

class DoctorDetailDataMapper {

    fun transform(doctorDetailData: DoctorDetailData): DoctorDetailEntity =
        DoctorDetailEntity(
            name = doctorDetailData.name,
            rate = doctorDetailData.rate,
            acceptDirectConsultation = doctorDetailData.accept_direct_consultation,
            description = doctorDetailData.description,
            officeAddress = doctorDetailData.office_address,
            officePhone = doctorDetailData.office_phone,
            province = doctorDetailData.province_id,
            image = doctorDetailData.image,
            categories = doctorDetailData.categories?.let {
                // This runs only when categories is non-null, so a missing list stays null instead
                // of becoming empty.
                DoctorCategoryDataMapper().transformList(
                    it
                )
            },
            educations = doctorDetailData.educations
        )
}
