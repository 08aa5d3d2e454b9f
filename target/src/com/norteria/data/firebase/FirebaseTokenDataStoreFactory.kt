package com.norteria.data.firebase

import androidx.lifecycle.MutableLiveData
import com.norteria.data.ItemDataStore
import com.norteria.data.model.FirebaseTokenData

class FirebaseTokenDataStoreFactory() {

    val firebaseTokenDataSourceLiveData = MutableLiveData<FirebaseTokenCloudDataStore>()

    /**
     * Posts every newly created store so observers switch to the latest instance's networkState.
     */
    fun create(): ItemDataStore<List<FirebaseTokenData>> {
        val i = FirebaseTokenCloudDataStore()
        firebaseTokenDataSourceLiveData.postValue(i)
        return i
    }
}
