package com.norteria.data.close

import androidx.lifecycle.MutableLiveData
import com.norteria.data.ItemDataStore
import com.norteria.data.model.CloseData

class CloseDataStoreFactory {
    val closeConsultionDataSourceLiveData =
        MutableLiveData<CloseCloudDataStore>()

    /**
     * Each call builds a fresh store; postValue publishes it to observers asynchronously, after
     * returning.
     */
    fun create(): ItemDataStore<CloseData> {

        val dataStore = CloseCloudDataStore()
        closeConsultionDataSourceLiveData.postValue(dataStore)
        return dataStore
    }

  }
