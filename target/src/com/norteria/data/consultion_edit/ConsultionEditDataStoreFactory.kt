package com.norteria.data.consultion_edit

import androidx.lifecycle.MutableLiveData
import com.norteria.data.ItemDataStore
import com.norteria.data.model.AdviseData

class ConsultionEditDataStoreFactory  {

    val applayDataSourceLiveData = MutableLiveData<ConsultionEditCloudDataStore>()

    fun create(): ItemDataStore<AdviseData> {
        // Posts each new store so observers can reach its networkState and retry().
        return ConsultionEditCloudDataStore().also { applayDataSourceLiveData.postValue(it) }
    }
}
