package com.norteria.jou.mapper

import com.norteria.domain.model.doctor.DoctorEntity
import com.norteria.jou.model.Doctor

class DoctorMapper {
    fun transform(doctorEntity: DoctorEntity): Doctor {
        with(doctorEntity) {
            // Named arguments keep this independent of the constructor's parameter order.
            return Doctor(
                edu = edu,
                name = name,
                id = id,
                image = image
            )
        }
    }

    fun transformList(list: List<DoctorEntity>): List<Doctor> {
        // The output keeps the input order. An empty list gives an empty list.
        return list.map { transform(it) }
    }
}
