package com.norteria.data.inform

import androidx.lifecycle.MutableLiveData

import com.norteria.data.ItemDataStore
import com.norteria.data.model.InformData

class InformDataStoreFactory {

    val informDataSourceLiveData = MutableLiveData<InformCloudDataStore>()

    fun create(): ItemDataStore<InformData> {
        val informDataSource = InformCloudDataStore()
        // The caller gets the store at once, while observers receive it later on the main thread.
        informDataSourceLiveData.postValue(informDataSource)
        return informDataSource
    }


}
