package com.norteria.data.get_doctor_profile

import com.norteria.data.ItemDataStore
import com.norteria.data.caching.DoctorProfileCache
import com.norteria.data.model.DoctorGetProfileData

import io.reactivex.Flowable

/**
 * [ItemDataStore] implementasion based on connections to the local repository.
 */
class GetDoctorProfileLocalDataStore(private val dossierCache: DoctorProfileCache) : ItemDataStore<DoctorGetProfileData> {


    override fun getItem(param: String): Flowable<DoctorGetProfileData>? {
        // The same param is used as the cache key. What happens on a miss depends on
        // DoctorProfileCache.get.
        return dossierCache.get(param)
    }

}
