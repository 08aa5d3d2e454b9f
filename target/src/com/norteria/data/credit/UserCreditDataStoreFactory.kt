package com.norteria.data.credit

import androidx.lifecycle.MutableLiveData

import com.norteria.data.ItemDataStore
import com.norteria.data.model.UserCreditData

class UserCreditDataStoreFactory {

val userCreditCloudDataStore=MutableLiveData<UserCreditCloudDataStore>()

    fun create(): ItemDataStore<UserCreditData> {
        val cloudDataStore= UserCreditCloudDataStore()
        // postValue hands the store to observers asynchronously, after this method returns.
        userCreditCloudDataStore.postValue(cloudDataStore)
        return cloudDataStore
    }
}
