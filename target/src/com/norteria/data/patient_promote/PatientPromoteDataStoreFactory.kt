package com.norteria.data.patient_promote

import androidx.lifecycle.MutableLiveData

import com.norteria.data.ItemDataStore
import com.norteria.data.caching.PatientPromoteCache
import com.norteria.data.model.PatientPromoteData

class PatientPromoteDataStoreFactory constructor(private val patientPromoteCache: PatientPromoteCache) {

    val patientPromoteDataSourceLiveData = MutableLiveData<PatientPromoteCloudDataStore>()
    /**
     * Each call makes a new cloud store and posts it, so observers reach the latest store's
     * networkState and retry(). The cast always holds.
     */
    fun create(): ItemDataStore<PatientPromoteData> {
        val patientPromoteDataStore: ItemDataStore<PatientPromoteData>
        //  Need to get data from cloud here
        patientPromoteDataStore = PatientPromoteCloudDataStore()
        patientPromoteDataSourceLiveData.postValue(
                patientPromoteDataStore as PatientPromoteCloudDataStore
        )
        return patientPromoteDataStore
    }
}
