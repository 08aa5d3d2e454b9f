package com.norteria.data.set_doctor_profile

import androidx.lifecycle.MutableLiveData

import com.norteria.data.ItemDataStore
import com.norteria.data.model.DoctorSetProfileData

class SetDoctorProfileDataStoreFactory {

    val doctorSetProfileDataSourceLiveData = MutableLiveData<SetDoctorProfileCloudDataStore>()

    /**
     * Each call makes a new store and posts it, so observers can reach that store's networkState
     * and retry.
     */
    fun create(): ItemDataStore<DoctorSetProfileData> {
        val source = SetDoctorProfileCloudDataStore()
        doctorSetProfileDataSourceLiveData.postValue(source)
        return source
    }

}
