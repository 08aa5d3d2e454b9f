package com.norteria.data.message

import androidx.lifecycle.MutableLiveData
import com.norteria.data.ItemDataStore
import com.norteria.data.model.HomeUserData

class HomeUserDataStoreFactory  {

    val unreadMessageCloudDataStore = MutableLiveData<HomeUserCloudDataStore>()

    fun create(): ItemDataStore<HomeUserData> {
        val dataStore = HomeUserCloudDataStore()
        // postValue delivers on the main thread later, so observers receive this store after
        // create() has returned.
        unreadMessageCloudDataStore.postValue(dataStore)
        return dataStore
    }
}
