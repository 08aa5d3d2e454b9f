package com.norteria.data.logout

import androidx.lifecycle.MutableLiveData

import com.norteria.data.ItemDataStore
import com.norteria.data.model.LogoutData

class LogoutDataStoreFactory() {

    val logoutDataSourceLiveData: MutableLiveData<LogoutCloudDataStore> =
            MutableLiveData()

    fun create(): ItemDataStore<LogoutData> {

        val logoutDataStore = LogoutCloudDataStore()

        // Publishes the new store so observers can use its networkState and retry. Delivery is
        // deferred to the main thread.
        logoutDataSourceLiveData.postValue(logoutDataStore)

        return logoutDataStore
    }
}
