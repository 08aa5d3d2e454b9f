/*
 * Stores the roles and the patient and doctor ids of a dossier under three SharedPreferences keys
 * and rebuilds a DossierData from them on read; no method reads the request parameter, so one
 * stored dossier answers every request.
 */
package com.norteria.data.caching

import android.content.SharedPreferences
import com.norteria.common.util.get
import com.norteria.common.util.set
import com.norteria.data.model.DossierData
import com.norteria.data.request.DossierRequest
import io.reactivex.Flowable

class DossierCache(val sharedPref: SharedPreferences) : ItemCache<DossierData, DossierRequest> {
    override fun isCached(param: DossierRequest): Boolean {
        // Only a non-empty "role" entry decides whether the dossier counts as cached; the two id
        // keys are not checked.
        return !sharedPref.get("role", "").isNullOrEmpty()
    }

    override fun get(param: DossierRequest): Flowable<DossierData> {
        return Flowable.just(DossierData(
                sharedPref.get("role", arrayOf("")),
                sharedPref.get("myPatientId", ""),
                sharedPref.get("myDoctorId", "")
        ))
    }

    override fun put(items: DossierData, param: DossierRequest) {
        sharedPref["role"] = items.roles
        sharedPref["myPatientId"] = items.patient_id
        sharedPref["myDoctorId"] = items.doctor_id
    }

    override fun isExpired(): Boolean {
        return false
    }
}
