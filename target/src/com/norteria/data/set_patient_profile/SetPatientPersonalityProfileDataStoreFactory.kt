package com.norteria.data.set_patient_profile

import androidx.lifecycle.MutableLiveData

import com.norteria.data.ItemDataStore
import com.norteria.data.model.PatientSetProfileData

class SetPatientPersonalityProfileDataStoreFactory{

    /**
     * Holds the most recently created store, so observers can reach its networkState and retry().
     */
    val patientPersonalitySetProfileDataSourceLiveData = MutableLiveData<SetPatientPersonalityProfileCloudDataStore>()

    /**
     * Builds a new store on every call. postValue is asynchronous, so observers may see it after
     * this returns.
     */
    fun create(): ItemDataStore<PatientSetProfileData> {
        val setPatientPersonalityProfileCloudDataStore = SetPatientPersonalityProfileCloudDataStore()
        patientPersonalitySetProfileDataSourceLiveData.postValue(setPatientPersonalityProfileCloudDataStore)
        return setPatientPersonalityProfileCloudDataStore
    }
}
