/*
 * Loads a patient profile for the UI and lets the UI retry or refresh that load. The init block
 * takes the data-store factory from the interactor's repository. Retry, refresh and refreshState
 * all go through the cloud data store that this factory currently holds in its LiveData.
 * getProfile starts the interactor, and onCleared disposes it.
 */
package com.norteria.jou.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.google.gson.Gson
import com.norteria.common.util.Outcome
import com.norteria.data.get_patient_profile.GetPatientProfileCloudDataStore
import com.norteria.data.get_patient_profile.GetPatientProfileDataRepository
import com.norteria.data.get_patient_profile.GetPatientProfileDataStoreFactory
import com.norteria.data.model.PatientGetProfileData
import com.norteria.domain.interactor.GetPatientProfile
import com.norteria.jou.mapper.PatientGetProfileMapper
import com.norteria.jou.model.PatientGetProfile
import com.norteria.domain.model.patient_profile.PatientProfileGetEntity

import io.reactivex.functions.Consumer

class PatientGetProfileViewModel constructor(
    private val getPatientProfile: GetPatientProfile,
    private val patientGetProfileMapper: PatientGetProfileMapper
) : BaseViewModel() {

    private val response = MutableLiveData<Outcome<PatientGetProfile>>()

    private val gson: Gson = Gson()

    private val sourceFactory: GetPatientProfileDataStoreFactory

    init {
        // The cast throws ClassCastException if the interactor was built with any other repository
        // type, so the ViewModel cannot be created in that case.
        sourceFactory = (getPatientProfile.patientGetProfileRepository as GetPatientProfileDataRepository).getPatientProfileDataStoreFactory
    }

    override fun retry() {
        // The !! throws NullPointerException until the factory's LiveData holds a data store, so
        // retry and refresh must not run before the data source exists.
        val cloudDataStore = sourceFactory.patientGetProfileDataSourceLiveData.value!!
        cloudDataStore.retry()
    }

    override fun refresh() {
        val cloudDataStore = sourceFactory.patientGetProfileDataSourceLiveData.value!!
        cloudDataStore.refresh()
    }

    val refreshState: LiveData<Outcome<PatientGetProfileData>> get() {
        // switchMap follows whichever data store the factory publishes next. Each read of this
        // getter builds a new LiveData, so an observer should read it once and keep it.
        return Transformations.switchMap(sourceFactory.patientGetProfileDataSourceLiveData, GetPatientProfileCloudDataStore::networkState)
    }

    fun response(): MutableLiveData<Outcome<PatientGetProfile>> {
        return response
    }

    fun getProfile() {
        getPatientProfile.execute(Consumer<PatientProfileGetEntity> {
        }, Consumer<Throwable> {
        },"")
    }

    override fun onCleared() {
        // Disposing here ends the interactor's running work when the ViewModel is destroyed.
        getPatientProfile.dispose()
    }
}
