/*
 * Fetches a patient profile from the remote service as a Flowable and records each stage of the
 * request in networkState as a running, success or failure outcome. A failed call stores its
 * argument so that retry() can send the same request again. The retried result is seen only
 * through networkState.
 */
package com.norteria.data.get_patient_profile

import androidx.lifecycle.MutableLiveData
import com.norteria.common.util.Outcome
import com.norteria.data.ItemDataStore
import com.norteria.data.model.PatientGetProfileData
import com.norteria.data.net.ServiceGenerator
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GetPatientProfileCloudDataStore : ItemDataStore<PatientGetProfileData> {

    val networkState = MutableLiveData<Outcome<PatientGetProfileData>>()
    private var param: String? = null
    override fun getItem(param: String): Flowable<PatientGetProfileData>? {
        return ServiceGenerator.tebcallService?.getPatientProfile(param)
                ?.doOnRequest { networkState.postValue(Outcome.Runing()) }
                ?.map { it.message }
                ?.doOnNext { networkState.postValue(Outcome.success(it)) }
                ?.doOnError {
                    // remember the failed request so retry() can repeat it
                    this.param = param
                    networkState.postValue(Outcome.failure(it))
                }
    }

    fun refresh() {
    }

    fun retry() {
        // Runs only after a failure has set param, and subscribes on io with empty handlers.
        param?.let { getItem(it)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({}, {}) }
    }
}
