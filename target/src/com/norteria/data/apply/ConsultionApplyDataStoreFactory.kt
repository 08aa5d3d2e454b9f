package com.norteria.data.apply

import androidx.lifecycle.MutableLiveData

import com.norteria.data.ItemDataStore
import com.norteria.data.model.AdviseData

class ConsultionApplyDataStoreFactory {
    val applayDataSourceLiveData = MutableLiveData<ConsultionApplyCloudDataStore>()
    fun create(): ItemDataStore<AdviseData> {
        val dataStore = ConsultionApplyCloudDataStore()
        // Observers receive each new store here to watch its networkState and call retry().
        applayDataSourceLiveData.postValue(dataStore)
        return dataStore
    }
}
