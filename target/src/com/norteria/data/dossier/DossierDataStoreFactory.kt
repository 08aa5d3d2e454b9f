package com.norteria.data.dossier

import androidx.lifecycle.MutableLiveData
import com.norteria.data.ItemDataStore
import com.norteria.data.caching.DossierCache
import com.norteria.data.model.DossierData

class DossierDataStoreFactory(
        private val dossierCache: DossierCache) {

    val dossierDataSourceLiveData = MutableLiveData<DossierCloudDataStore> ()

    /**
     * Each call builds a fresh DossierCloudDataStore and posts it, so observers always see the
     * newest store's networkState.
     */
    fun create(): ItemDataStore<DossierData> {
        val i =DossierCloudDataStore()
        dossierDataSourceLiveData.postValue(i)
        return i
    }


}
