/*
 * Starts a doctor profile fetch through GetDoctorProfile and exposes its progress as
 * profileRefreshState, which follows the network state of the factory's current data store.
 * retry() and refresh() go to that same store, and onCleared() disposes the interactor. response()
 * hands out the LiveData carrying a triple of DoctorGetProfile, DoctorSetProfile and DataUpload.
 */
package com.norteria.jou.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.google.gson.Gson
import com.norteria.common.util.Outcome
import com.norteria.data.get_doctor_profile.GetDoctorProfileCloudDataStore
import com.norteria.data.get_doctor_profile.GetDoctorProfileDataRepository
import com.norteria.data.get_doctor_profile.GetDoctorProfileDataStoreFactory
import com.norteria.data.model.DataUpload
import com.norteria.data.model.DoctorGetProfileData
import com.norteria.domain.interactor.GetDoctorProfile
import com.norteria.jou.mapper.DoctorGetProfileMapper
import com.norteria.jou.model.DoctorGetProfile
import com.norteria.jou.model.DoctorSetProfile

class DoctorGetProfileViewModel(
    private val getDoctorProfile: GetDoctorProfile,
    private val doctorGetProfileMapper: DoctorGetProfileMapper
) : BaseViewModel() {

    /**
     * Construction throws ClassCastException unless the interactor's repository is a
     * GetDoctorProfileDataRepository.
     */
    private val getSourceFactory: GetDoctorProfileDataStoreFactory =
        (getDoctorProfile.doctorGetProfileRepository as GetDoctorProfileDataRepository).getDoctorProfileDataStoreFactory

    private var gson: Gson = Gson()
    private var numberRequest = 0

    /**
     * Returned as is by response(), so callers can both observe it and set its value.
     */
    private val response = MutableLiveData<Outcome<Triple<DoctorGetProfile, DoctorSetProfile, DataUpload>>>()

    /**
     * Throws NullPointerException until the factory has published a store; refresh() has the same
     * precondition.
     */
    override fun retry() {
        getSourceFactory.doctorGetProfileDataSourceLiveData.value!!.retry()
    }

    override fun refresh() {
        getSourceFactory.doctorGetProfileDataSourceLiveData.value!!.refresh()
    }

    val profileRefreshState: LiveData<Outcome<DoctorGetProfileData>> get() =
        Transformations.switchMap<GetDoctorProfileCloudDataStore, Outcome<DoctorGetProfileData>>(
            getSourceFactory.doctorGetProfileDataSourceLiveData
        ) { it.networkState }

    fun response(): MutableLiveData<Outcome<Triple<DoctorGetProfile, DoctorSetProfile, DataUpload>>> {
        return response
    }

    fun getProfile() {
        numberRequest = 0
        getDoctorProfile.execute({


        }, {
        }, "")
    }

    override fun onCleared() {
        getDoctorProfile.dispose()
    }
}
