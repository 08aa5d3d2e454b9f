/*
 * Reports a hit from a non-empty "dictorProfile" SharedPreferences entry, yet always claims
 * expiry, returns null from get and stores nothing in put, so it never supplies or saves
 * PatientPromoteData.
 */
package com.norteria.data.caching

import android.content.SharedPreferences
import com.norteria.common.util.get
import com.norteria.data.model.PatientPromoteData
import com.norteria.data.request.PatientPromoteRequest
import io.reactivex.Flowable

class PatientPromoteCache(val sharedPref: SharedPreferences) : ItemCache<PatientPromoteData, PatientPromoteRequest> {


    override fun isCached(param: PatientPromoteRequest): Boolean {
        return !sharedPref.get("dictorProfile", "").isNullOrEmpty()
    }

    override fun isExpired(): Boolean {
        return true
    }

    override fun get(param: PatientPromoteRequest): Flowable<PatientPromoteData>? {
        // Null marks reading as unsupported under the ItemCache contract.
        return null
    }

    override fun put(items: PatientPromoteData, param: PatientPromoteRequest) {
    }


}
