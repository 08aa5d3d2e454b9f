package com.norteria.data.get_patient_profile

import androidx.lifecycle.MutableLiveData
import com.norteria.data.ItemDataStore
import com.norteria.data.model.PatientGetProfileData

/**
 * data store factory for patient profile
 */
class GetPatientProfileDataStoreFactory {


    /**
     * implementation of live data for patient data source
     */
    val patientGetProfileDataSourceLiveData = MutableLiveData<GetPatientProfileCloudDataStore>()




    /**
     * forceRefresh is not read. Every call builds a new cloud store and posts it, so observers can
     * reach its networkState and retry.
     */
    fun create(forceRefresh: Boolean = false): ItemDataStore<PatientGetProfileData> {

        val patientGetProfileDataSource = GetPatientProfileCloudDataStore()
        patientGetProfileDataSourceLiveData.postValue(patientGetProfileDataSource)
        return patientGetProfileDataSource

    }

}
