package com.norteria.data.check_existance

import androidx.lifecycle.MutableLiveData

import com.norteria.common.util.Outcome
import com.norteria.data.ItemDataStore
import com.norteria.data.model.CheckExistanceDoctorData
import com.norteria.data.net.ServiceGenerator

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CheckExistanceCloudDataStore() : ItemDataStore<CheckExistanceDoctorData> {

    fun refresh() {

    }

    private var param: String? = null
    override fun getItem(param: String): Flowable<CheckExistanceDoctorData>? {
        // Returns null when tebcallService is null.
        return ServiceGenerator.tebcallService?.doctorExistanceCheck(param)
            ?.doOnRequest { networkState.postValue(Outcome.Runing()) }
            ?.map { it.message }
            ?.doOnNext { networkState.postValue(Outcome.success(it)) }
            ?.doOnError {
                // Stored only on failure, so retry does nothing until a request has failed.
                this.param = param
                networkState.postValue(Outcome.failure(it))
            }
    }

    val networkState = MutableLiveData<Outcome<CheckExistanceDoctorData>>()

    /**
     * The subscriber's handlers are empty, so results and errors reach observers only through
     * networkState.
     */
    fun retry() {
        param?.let { param ->
            getItem(param)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({},{})
        }
    }
}
