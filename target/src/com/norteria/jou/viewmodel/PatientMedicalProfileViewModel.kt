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
import com.norteria.data.model.PatientSetProfileData
import com.norteria.data.request.PatientSetMedicalProfileRequest
import com.norteria.data.set_patient_profile.SetPatientMedicalProfileCloudDataStore
import com.norteria.data.set_patient_profile.SetPatientMedicalProfileDataRepository
import com.norteria.data.set_patient_profile.SetPatientMedicalProfileDataStoreFactory
import com.norteria.domain.interactor.GetPatientProfile
import com.norteria.domain.interactor.SetPatientMedicalProfile
import com.norteria.jou.mapper.PatientGetProfileMapper
import com.norteria.jou.mapper.PatientSetProfileMapper
import com.norteria.jou.model.PatientGetProfile
import com.norteria.jou.model.PatientSetProfile
import com.norteria.domain.model.patient_profile.PatientProfileGetEntity
import com.norteria.domain.model.patient_profile.PatientSetProfileEntity

import io.reactivex.functions.Consumer

class PatientMedicalProfileViewModel constructor(
    private val getPatientProfile: GetPatientProfile,
    private val patientGetProfileMapper: PatientGetProfileMapper,
    private val setPatientProfile: SetPatientMedicalProfile,
    private val patientSetProfileMapper: PatientSetProfileMapper
) : BaseViewModel() {

    // 0 while the last request was a profile load, 1 after a profile update
    private var numberRequest: Int = 0

    private val getSourceFactory: GetPatientProfileDataStoreFactory
    private val setSourceFactory: SetPatientMedicalProfileDataStoreFactory


    init {
        // Both casts must hold, or construction throws ClassCastException. Each factory is read
        // once and reused by retry, refresh and the state streams.
        getSourceFactory = (getPatientProfile.patientGetProfileRepository as GetPatientProfileDataRepository).getPatientProfileDataStoreFactory
        setSourceFactory = (setPatientProfile.patientSetProfileEntityRepository as SetPatientMedicalProfileDataRepository).setPatientMedicalProfileDataStoreFactory

    }

    override fun retry() {
        // Only the most recent kind of request is retried or refreshed. Before any call the flag
        // is 0, so the load store is targeted.
        if (numberRequest == 0) {
            val cloudDataStore = getSourceFactory.patientGetProfileDataSourceLiveData.value!!
            cloudDataStore.retry()
        } else {
            // Throws NullPointerException if the set factory's LiveData holds no data store yet.
            val cloudDataStore = setSourceFactory.patientMedicalSetProfileDataSourceLiveData.value!!
            cloudDataStore.retry()
        }
    }

    override fun refresh() {
        if (numberRequest == 0) {
            val cloudDataStore = getSourceFactory.patientGetProfileDataSourceLiveData.value!!
            cloudDataStore.refresh()
        } else {
            val cloudDataStore = setSourceFactory.patientMedicalSetProfileDataSourceLiveData.value!!
            cloudDataStore.refresh()
        }
    }

    fun getProfileRefreshState(): LiveData<Outcome<PatientGetProfileData>> {
        return Transformations.switchMap(getSourceFactory.patientGetProfileDataSourceLiveData, GetPatientProfileCloudDataStore::networkState)
    }

    fun getProfileSetRefreshState(): LiveData<Outcome<PatientSetProfileData>> {
        // This is a separate state stream for updates. Observers of load state see nothing from
        // setProfile.
        return Transformations.switchMap(setSourceFactory.patientMedicalSetProfileDataSourceLiveData, SetPatientMedicalProfileCloudDataStore::networkState)
    }

    private var gson: Gson = Gson()

    private val response = MutableLiveData<Outcome<Pair<PatientGetProfile, PatientSetProfile>>>()

    fun response(): MutableLiveData<Outcome<Pair<PatientGetProfile, PatientSetProfile>>> {
        return response
    }

    fun loadCollection() {
        getProfile()
    }

    fun getProfile() {
        // The flag is set before execute, so a retry after this request fails goes to the load
        // store.
        numberRequest = 0
        getPatientProfile.execute(Consumer<PatientProfileGetEntity> {

        }, Consumer<Throwable> {

        },"")

    }

    fun setProfile(request: PatientSetMedicalProfileRequest) {
        numberRequest = 1
        // Gson serializes the request's fields by name and skips null fields by default. The JSON
        // string is the only input the use case receives.
        val json = gson.toJson(request)
        setPatientProfile.execute(Consumer<PatientSetProfileEntity> {

        }, Consumer<Throwable> {
        }, json)
    }

    override fun onCleared() {
        // Both use cases are disposed because either may still have a request running.
        setPatientProfile.dispose()
        getPatientProfile.dispose()
    }
}
