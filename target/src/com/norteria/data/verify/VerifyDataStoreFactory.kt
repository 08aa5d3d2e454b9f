package com.norteria.data.verify

import androidx.lifecycle.MutableLiveData
import com.norteria.data.ItemDataStore
import com.norteria.data.model.VerifyData

class VerifyDataStoreFactory() {

    val verifyDataSourceLiveData: MutableLiveData<VerifyCloudDataStore> =
            MutableLiveData()

    /**
     * Each call creates a new store and posts it, so observers always see the latest one.
     */
    fun create(): ItemDataStore<VerifyData>{
        val verifyCloudDataStore =
                VerifyCloudDataStore()

        verifyDataSourceLiveData.postValue(verifyCloudDataStore)
        return verifyCloudDataStore
    }
}
