package com.norteria.domain.repository

import com.norteria.domain.model.doctor.DoctorDetailEntity
import io.reactivex.Flowable

interface DoctorDetailEntityRepository {
    /**
     * Emits one doctor; the paged list lives in DoctorEntityRepository.
     */
    fun getDoctor(request: String): Flowable<DoctorDetailEntity>
}
