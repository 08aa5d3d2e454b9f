package com.norteria.data.dependencies

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.norteria.data.ItemDataStore
import com.norteria.data.model.DependencyData

class DependenciesDataStoreFactory(val context: Context) {

    val dependencyDataSourceLiveData = MutableLiveData<DependenciesCloudDataStore>()

    fun create(): ItemDataStore<DependencyData> {
        // Publishes every new store so observers can reach its state; postValue allows calls from
        // any thread.
        return DependenciesCloudDataStore().also {
            dependencyDataSourceLiveData.postValue(it)
        }
    }

}
