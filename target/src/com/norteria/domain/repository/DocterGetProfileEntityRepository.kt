package com.norteria.domain.repository

import com.norteria.domain.model.doctor_profile.DoctorGetProfileEntity
import io.reactivex.Flowable

interface DocterGetProfileEntityRepository {
    /**
     * The name is spelled "Docter"; renaming it means updating every implementation and injection
     * site.
     */
    open fun getProfile(request: String): Flowable<DoctorGetProfileEntity>
}
