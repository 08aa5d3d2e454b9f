package com.norteria.domain.repository

import com.norteria.domain.model.patient_profile.PatientSetProfileEntity
import io.reactivex.Flowable

interface PatientSetPersonalityProfileEntityRepository {
    /**
     * Has the same signature as the medical-profile setter but is a distinct interface.
     */
    open fun setProfile(request: String): Flowable<PatientSetProfileEntity>
}
