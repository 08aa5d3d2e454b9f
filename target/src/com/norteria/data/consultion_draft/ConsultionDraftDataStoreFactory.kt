package com.norteria.data.consultion_draft

import androidx.lifecycle.MutableLiveData
import com.norteria.data.ItemDataStore
import com.norteria.data.model.AdviseData

class ConsultionDraftDataStoreFactory  {

    val applayDataSourceLiveData = MutableLiveData<ConsultionDraftCloudDataStore>()

    fun create(): ItemDataStore<AdviseData> {
        // Posts each new store so observers can reach its networkState and retry().
        return ConsultionDraftCloudDataStore().also { applayDataSourceLiveData.postValue(it) }
    }
}
