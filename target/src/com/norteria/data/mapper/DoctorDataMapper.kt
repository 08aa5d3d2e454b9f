package com.norteria.data.mapper

import com.norteria.data.model.DoctorData
import com.norteria.domain.model.doctor.DoctorEntity

class DoctorDataMapper {

    /**
     * Plain field copy; nothing is derived or checked.
     */
    fun transform(doctorData: DoctorData): DoctorEntity =
        DoctorEntity(
            edu = doctorData.edu,
            name = doctorData.name,
            province = doctorData.province,
            id = doctorData.id,
            image = doctorData.image
        )

    /**
     * Keeps the size and order of the input list; empty in gives empty out.
     */
    fun transformList(list: List<DoctorData>) = list.map { transform(it) }
}
