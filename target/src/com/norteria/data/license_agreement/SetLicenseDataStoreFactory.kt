package com.norteria.data.license_agreement

import androidx.lifecycle.MutableLiveData

import com.norteria.data.ItemDataStore
import com.norteria.data.model.AgreementData

class SetLicenseDataStoreFactory() {

    val setLicenseDataSourceLiveData: MutableLiveData<SetLicenseAgreementCloudDataStore> =
            MutableLiveData()

    fun create(): ItemDataStore<AgreementData> {

        val setLicenseDataStore = SetLicenseAgreementCloudDataStore()

        // Observers reach this store's networkState and retry through this. postValue delivers it
        // later, on the main thread.
        setLicenseDataSourceLiveData.postValue(setLicenseDataStore)

        return setLicenseDataStore
    }
}
