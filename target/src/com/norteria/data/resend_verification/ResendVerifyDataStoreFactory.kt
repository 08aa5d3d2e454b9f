package com.norteria.data.resend_verification

import androidx.lifecycle.MutableLiveData

import com.norteria.data.ItemDataStore
import com.norteria.data.model.VerifyData

/**
 * Factory class for resend verification data store instances
 */
class ResendVerifyDataStoreFactory {
    /**
     * recently used data source ready to use
     */
    val resendVerifyDataSourceLiveData = MutableLiveData<ResendVerifyCloudDataStore>()

    /**
     * Create The appropriate data source instance for interacting with the data.
     *
     * @return proper [ItemDataStore].
     */
    fun create(): ItemDataStore<VerifyData> {
        // A new instance on every call; no store is ever reused.
        val resendVerifyLiveData = ResendVerifyCloudDataStore()
        // postValue delivers later on the main thread; if several creates run before delivery,
        // observers see only the last one.
        resendVerifyDataSourceLiveData.postValue(resendVerifyLiveData)

        return resendVerifyLiveData
    }
}
