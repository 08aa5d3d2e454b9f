package com.norteria.data.mapper

import com.norteria.data.model.CheckExistanceDoctorData
import com.norteria.domain.model.check_existance_doctor.CheckExistanceDoctorEntity

class CheckExistanceDataMapper {
    fun transform(ch: CheckExistanceDoctorData): CheckExistanceDoctorEntity {
        // Positional, so these five values must keep the CheckExistanceDoctorEntity constructor's
        // order.
        return CheckExistanceDoctorEntity(
            ch.is_defined, ch.general, ch.specialty, ch.general_neighborhood, ch.specialty_neighborhood
        )
    }
}
