package com.norteria.data.license_agreement

import androidx.lifecycle.MutableLiveData

import com.norteria.data.ItemDataStore
import com.norteria.data.model.AgreementData

/**
 * Factory that creates the [ItemDataStore] for license agreement data.
 */
class GetLicenseDataStoreFactory(
){
    val getLicenseDataSourceLiveData = MutableLiveData<GetLicenseAgreementCloudDataStore>()

    /**
     * Creates a new [GetLicenseAgreementCloudDataStore] and publishes it through [getLicenseDataSourceLiveData]
     */
    fun create(): ItemDataStore<AgreementData> {
        // Each call makes a fresh store, so networkState and retry cover only that store's
        // requests.
        val getLicenseAgreementDataStore = GetLicenseAgreementCloudDataStore()
        // Observers receive the store later, on the main thread.
        getLicenseDataSourceLiveData.postValue(getLicenseAgreementDataStore)
        return getLicenseAgreementDataStore
    }
}
