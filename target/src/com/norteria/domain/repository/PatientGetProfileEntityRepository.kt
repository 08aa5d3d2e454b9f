package com.norteria.domain.repository

import com.norteria.domain.model.patient_profile.PatientProfileGetEntity
import io.reactivex.Flowable

interface PatientGetProfileEntityRepository {
    /**
     * Get returns PatientProfileGetEntity; both set calls return PatientSetProfileEntity instead.
     */
    fun getProfile(request: String): Flowable<PatientProfileGetEntity>
}
