/*
 * Calls the remote service to set a patient's personality profile and reports each request's
 * progress, result or error through networkState. A failed call stores its parameter so that
 * retry() can send it again. The results of a retry reach callers only through networkState.
 */
package com.norteria.data.set_patient_profile

import androidx.lifecycle.MutableLiveData

import com.norteria.common.util.Outcome
import com.norteria.data.ItemDataStore
import com.norteria.data.model.PatientSetProfileData
import com.norteria.data.net.ServiceGenerator

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SetPatientPersonalityProfileCloudDataStore : ItemDataStore<PatientSetProfileData> {

    override fun getItem(param: String)
            : Flowable<PatientSetProfileData>? {
        // Returns null when the service is absent. Otherwise each response's message is wrapped in
        // PatientSetProfileData, a running state is posted when a subscriber requests items, and
        // success is posted for each emitted item.
        return ServiceGenerator.tebcallService?.setPatientPersonalityProfile(param)?.let {
            it
                    .doOnRequest {networkState.postValue(Outcome.Runing())}
                    .map { PatientSetProfileData(it.message) }
                    .doOnNext {networkState.postValue(Outcome.success(it))}
                    .doOnError {
                        // Keep the failed request so retry() can resend it
                        this.param = param
                        networkState.postValue(Outcome.failure(it))
                    }
        }
    }

    fun refresh(){}

    fun retry() {
        // Does nothing until a request has failed, because only doOnError sets param. The
        // subscribe handlers are empty, so outcomes appear only in networkState.
        param?.let { param ->
            getItem(param)?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({}, {})
        }

    }

    private var param: String? = null
    val networkState = MutableLiveData<Outcome<PatientSetProfileData>>()
}
