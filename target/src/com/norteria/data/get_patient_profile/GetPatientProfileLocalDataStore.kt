package com.norteria.data.get_patient_profile

import com.norteria.data.ItemDataStore
import com.norteria.data.caching.PatientProfileCache
import com.norteria.data.model.PatientGetProfileData
import io.reactivex.Flowable

class GetPatientProfileLocalDataStore
        (private val patientProfileCache: PatientProfileCache)
    : ItemDataStore<PatientGetProfileData> {
    // The param argument is not passed on, so every call reads the same cache entry.
    override fun getItem(param: String): Flowable<PatientGetProfileData>? {
        return patientProfileCache.get("")
    }
}
