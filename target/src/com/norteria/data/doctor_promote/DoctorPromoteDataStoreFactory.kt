package com.norteria.data.doctor_promote

import androidx.lifecycle.MutableLiveData

import com.norteria.data.ItemDataStore
import com.norteria.data.model.DoctorPromoteData

class DoctorPromoteDataStoreFactory{
    val doctorPromoteDataSourceLiveData = MutableLiveData<DoctorPromoteCloudDataStore>()

    /**
     * Posts every new store so observers can reach its networkState and retry.
     */
    fun create(): ItemDataStore<DoctorPromoteData> {
        return DoctorPromoteCloudDataStore().also { item ->
            doctorPromoteDataSourceLiveData.postValue(item)
        }
    }
}
