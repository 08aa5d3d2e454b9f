package com.norteria.data.check_existance

import androidx.lifecycle.MutableLiveData

import com.norteria.data.ItemDataStore
import com.norteria.data.model.CheckExistanceDoctorData

class CheckExistanceDataStoreFactory() {

    val checkExistanceLiveDataStore = MutableLiveData<CheckExistanceCloudDataStore>()

    fun create(): ItemDataStore<CheckExistanceDoctorData> {
        val temp = CheckExistanceCloudDataStore()
        // postValue delivers the new store to observers asynchronously, letting them watch its
        // networkState and call retry.
        checkExistanceLiveDataStore.postValue(temp)
        return temp
    }
}
