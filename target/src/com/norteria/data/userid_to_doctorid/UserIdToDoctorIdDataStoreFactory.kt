package com.norteria.data.userid_to_doctorid

import androidx.lifecycle.MutableLiveData
import com.norteria.data.ItemDataStore
import com.norteria.data.model.UserIdToDoctorData

class UserIdToDoctorIdDataStoreFactory() {

    val userIdToDoctorIdDataSourceLiveData =
            MutableLiveData<UserIdToDoctorIdCloudDataStore>()

    /**
     * Builds a new store on every call. postValue hands it to observers later, on the main thread.
     */
    fun create(): ItemDataStore<UserIdToDoctorData> {
        val userIdToDoctorIdCloudDataStore =
                UserIdToDoctorIdCloudDataStore()

        userIdToDoctorIdDataSourceLiveData
                .postValue(userIdToDoctorIdCloudDataStore)
        return userIdToDoctorIdCloudDataStore
    }
}
