package com.norteria.data.set_doctor_profile

import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.norteria.common.util.Outcome
import com.norteria.data.ItemDataStore
import com.norteria.data.model.DoctorSetProfileData
import com.norteria.data.net.ServiceGenerator

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SetDoctorProfileCloudDataStore : ItemDataStore<DoctorSetProfileData> {

    private var param: String? = null
    val networkState = MutableLiveData<Outcome<DoctorSetProfileData>>()

    /**
     * Returns null when ServiceGenerator.tebcallService is null. Status goes to networkState
     * through postValue, so it can be posted from whatever thread runs the request.
     */
    override fun getItem(param: String): Flowable<DoctorSetProfileData>? {
        Log.d("@#@#",param)
        return ServiceGenerator.tebcallService?.setDoctorProfile(param)
            ?.doOnRequest { networkState.postValue(Outcome.Runing()) }
            ?.map { return@map DoctorSetProfileData(it.message) }
            ?.doOnNext { networkState.postValue(Outcome.success(it)) }
            // remember the failed request so retry() can resend it
            ?.doOnError { this.param = param
                networkState.postValue(Outcome.failure(it))}
    }

    fun refresh() {
    }

    /**
     * Does nothing until a request has failed. The empty handlers mean results reach observers
     * only through networkState.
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
