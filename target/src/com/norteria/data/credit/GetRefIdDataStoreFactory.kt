package com.norteria.data.credit

import androidx.lifecycle.MutableLiveData

import com.norteria.data.ItemDataStore
import com.norteria.data.model.RefIdData

class GetRefIdDataStoreFactory {
    /////////////////////////////////////////////////////////////////////////
    // Cloud
    /////////////////////////////////////////////////////////////////////////

    val getRefIdCloudDataStore: MutableLiveData<GetRefIdCloudDataStore> = MutableLiveData()

    /**
     * Every call makes a new store and posts it, so observers of getRefIdCloudDataStore can reach
     * its networkState and retry().
     */
    fun create(): ItemDataStore<RefIdData> {
        val cloudDataStore = GetRefIdCloudDataStore()
        getRefIdCloudDataStore.postValue(cloudDataStore)
        return cloudDataStore
    }
}
