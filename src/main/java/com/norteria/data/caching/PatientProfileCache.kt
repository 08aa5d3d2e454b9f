/*
 * Holds one patient profile in memory, seeded from the constructor and replaced by put; the String
 * parameter is ignored, and isCached is true only while a profile is held.
 */
package com.norteria.data.caching

import com.norteria.data.model.PatientGetProfileData
import io.reactivex.Flowable

class PatientProfileCache(var patientInfo: PatientGetProfileData?) : ItemCache<PatientGetProfileData, String> {
    override fun isCached(param: String): Boolean {
        return patientInfo!=null
    }

    override fun isExpired(): Boolean {
        return false
    }

    override fun get(param: String): Flowable<PatientGetProfileData> {
        return Flowable.just(patientInfo)
    }

    override fun put(items: PatientGetProfileData, param: String) {
        this.patientInfo = items
    }
}
