package com.norteria.data.set_patient_profile

import androidx.lifecycle.MutableLiveData

import com.norteria.common.util.Outcome
import com.norteria.data.ItemDataStore
import com.norteria.data.model.PatientSetProfileData
import com.norteria.data.net.ServiceGenerator

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SetPatientMedicalProfileCloudDataStore : ItemDataStore<PatientSetProfileData> {

    private var param: String? = null
    val networkState = MutableLiveData<Outcome<PatientSetProfileData>>()

    /**
     * Returns null when ServiceGenerator.tebcallService is null. postValue lets status reach
     * networkState from whatever thread runs the request.
     */
    override fun getItem(param: String): Flowable<PatientSetProfileData>? {
        return ServiceGenerator.tebcallService?.setPatientMedicalProfile(param)
            ?.doOnRequest { networkState.postValue(Outcome.Runing()) }
            ?.map { return@map PatientSetProfileData(it.message) }
            ?.doOnNext { networkState.postValue(Outcome.success(it)) }
            // remember the failed request so retry() can resend it
            ?.doOnError { this.param = param
                networkState.postValue(Outcome.failure(it))}
    }

    fun refresh() {
    }

    /**
     * Does nothing until a request has failed. The empty handlers leave networkState as the only
     * place results show up.
     */
    fun retry() {
        param?.let { it ->
            getItem(it)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({}, {})
        }
    }
}
