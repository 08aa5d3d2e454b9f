package com.norteria.data.set_patient_profile

import androidx.lifecycle.MutableLiveData

import com.norteria.data.ItemDataStore
import com.norteria.data.model.PatientSetProfileData

class SetPatientMedicalProfileDataStoreFactory {

    val patientMedicalSetProfileDataSourceLiveData =
        MutableLiveData<SetPatientMedicalProfileCloudDataStore>()

    /**
     * Each call makes a new store and posts it, so observers can reach that store's networkState
     * and retry.
     */
    fun create(): ItemDataStore<PatientSetProfileData> {
        val source = SetPatientMedicalProfileCloudDataStore()
        patientMedicalSetProfileDataSourceLiveData.postValue(source)
        return source
    }

}
