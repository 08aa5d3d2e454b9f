package com.norteria.data.message

import androidx.lifecycle.MutableLiveData

import com.norteria.data.ItemDataStore
import com.norteria.data.model.SeenData

class SeenMessageDataStoreFactory {

    val seenMessageCloudDataStore = MutableLiveData<SeenMessageCloudDataStore>()
    /**
     * postValue() sets the value later on the main thread, so observers may see the new store only
     * after it is returned.
     */
    fun create(): ItemDataStore<SeenData> {
        val seenMessageDataStore = SeenMessageCloudDataStore()
        seenMessageCloudDataStore.postValue(seenMessageDataStore)
        return seenMessageDataStore
    }
}
