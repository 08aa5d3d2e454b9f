package com.norteria.data.caching

import android.content.SharedPreferences

import com.norteria.data.model.DoctorPromoteData
import com.norteria.data.request.DoctorPromoteRequest

import io.reactivex.Flowable

/**
 * Always expired and never cached. put keeps nothing and get returns null, so this cache never
 * supplies an item.
 */
class DoctorPromoteCache(val sharedPref: SharedPreferences) : ItemCache<DoctorPromoteData, DoctorPromoteRequest> {
    override fun isCached(param: DoctorPromoteRequest): Boolean {
        return false
    }

    override fun put(items: DoctorPromoteData, param: DoctorPromoteRequest) {
    }

    override fun isExpired(): Boolean {
        return true
    }

    override fun get(param: DoctorPromoteRequest): Flowable<DoctorPromoteData>? {
        return null
    }
}
