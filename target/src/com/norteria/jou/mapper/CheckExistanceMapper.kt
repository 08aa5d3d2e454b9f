package com.norteria.jou.mapper

import com.norteria.domain.model.check_existance_doctor.CheckExistanceDoctorEntity
import com.norteria.jou.model.CheckExistanceDoctor

class CheckExistanceMapper {
    /**
     * Copies the entity unchanged except that isDefined is renamed to defined.
     */
    fun transform(ch: CheckExistanceDoctorEntity): CheckExistanceDoctor {
        return CheckExistanceDoctor(
            defined = ch.isDefined,
            general = ch.general,
            specialty = ch.specialty,
            generalNeighborhood = ch.generalNeighborhood,
            specialtyNeighborhood = ch.specialtyNeighborhood
        )
    }

}
