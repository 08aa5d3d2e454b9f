package com.norteria.domain.repository

import com.norteria.domain.model.patient_profile.PatientSetProfileEntity
import io.reactivex.Flowable

interface PatientSetMedicalProfileEntityRepository {
    /**
     * Has the same signature as the personality-profile setter but is a distinct interface.
     */
    open fun setProfile(request: String): Flowable<PatientSetProfileEntity>
}
