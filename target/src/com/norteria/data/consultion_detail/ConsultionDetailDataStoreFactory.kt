package com.norteria.data.consultion_detail

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.norteria.data.ItemDataStore
import com.norteria.data.model.consultion_detail.ConsultionDetailData

/**
 * checkDatabase defaults to false, leaving attachment flags unchecked unless requested.
 */
class ConsultionDetailDataStoreFactory(
    val context: Context,
    private val checkDatabase: Boolean = false
) {
    val consultionDetailDataSourceLiveData = MutableLiveData<ConsultionDetailCloudDataStore>()

    /**
     * Each call builds a new store; postValue publishes it asynchronously.
     */
    fun create(): ItemDataStore<ConsultionDetailData> {

        val dataStore = ConsultionDetailCloudDataStore(context, checkDatabase)
        consultionDetailDataSourceLiveData.postValue(dataStore)
        return dataStore
    }

}
