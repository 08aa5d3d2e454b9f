package com.norteria.domain.repository

import com.norteria.domain.model.doctor_profile.DoctorSetProfileEntity
import io.reactivex.Flowable

interface DoctorSetProfileEntityRepository {
    /**
     * Set returns DoctorSetProfileEntity, a different type from the get call's entity.
     */
    open fun setProfile(request: String):Flowable<DoctorSetProfileEntity>
}
