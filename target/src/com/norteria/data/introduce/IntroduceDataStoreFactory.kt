package com.norteria.data.introduce

import androidx.lifecycle.MutableLiveData

import com.norteria.data.ItemDataStore
import com.norteria.data.model.IntroduceData

/**
 * Factory that creates the [ItemDataStore] for introduce data.
 */
class IntroduceDataStoreFactory(
) {

    val introduceDataSourceLiveData = MutableLiveData<IntroduceCloudDataStore>()

    /**
     * Creates a new [IntroduceCloudDataStore] and publishes it through [introduceDataSourceLiveData]
     */
    fun create(): ItemDataStore<IntroduceData> {
        // Each call makes a fresh store, so networkState and retry cover only that store's
        // requests.
        val introduceDataStore = IntroduceCloudDataStore()
        // Observers receive the store later, on the main thread.
        introduceDataSourceLiveData.postValue(introduceDataStore)
        return introduceDataStore
    }
}
