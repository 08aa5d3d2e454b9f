package com.norteria.data.caching

import com.norteria.data.model.DoctorGetProfileData

import io.reactivex.Flowable

/**
 * Holds one profile in memory whatever param is, and never expires. get before a non-null value
 * throws NullPointerException from Flowable.just.
 */
class DoctorProfileCache(var doctorInfo: DoctorGetProfileData?) : ItemCache<DoctorGetProfileData, String> {
    override fun isCached(param: String): Boolean {
        return doctorInfo != null
    }

    override fun put(items: DoctorGetProfileData, param: String) {
        doctorInfo = items
    }

    override fun isExpired(): Boolean {
        return false
    }

    override fun get(param: String): Flowable<DoctorGetProfileData>? {
        return Flowable.just(doctorInfo)
    }
}
