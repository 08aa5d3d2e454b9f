package com.norteria.data.rate

import androidx.lifecycle.MutableLiveData

import com.norteria.data.ItemDataStore
import com.norteria.data.model.RateData

class RateDataStoreFactory {

    val rateDataSourceLiveData = MutableLiveData<RateCloudDataStore>()
    /**
     * Always returns a new RateCloudDataStore and posts it for observers, so the cast cannot fail.
     */
    fun create(): ItemDataStore<RateData> {
        val rateDataStore: ItemDataStore<RateData>
        //  Need to get data from cloud here
        rateDataStore = RateCloudDataStore()
        rateDataSourceLiveData.postValue(
                rateDataStore as RateCloudDataStore
        )
        return rateDataStore

    }
}
