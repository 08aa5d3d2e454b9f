/*
 * Exposes dependency loading to the UI: getDependency(id) runs the GetDependency interactor, and
 * refreshState follows the network state of whichever cloud data store the repository's factory
 * currently publishes. retry() and refresh() act on that same current store, and onCleared()
 * disposes the interactor.
 */
package com.norteria.jou.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.norteria.common.util.Outcome
import com.norteria.data.dependencies.DependenciesCloudDataStore
import com.norteria.data.dependencies.DependenciesDataRepository
import com.norteria.data.dependencies.DependenciesDataStoreFactory
import com.norteria.data.model.DependencyData
import com.norteria.domain.interactor.GetDependency
import com.norteria.jou.model.Dependency

class DependencyViewModel(private val getDependency: GetDependency) :
    BaseViewModel() {

    /**
     * Reaches the store factory through the interactor's repository, so construction throws
     * ClassCastException unless that repository is a DependenciesDataRepository.
     */
    private val sourceFactory: DependenciesDataStoreFactory =
        (getDependency.dependencyEntityRepository as DependenciesDataRepository).dependencyDataStoreFactory

    private val response = MutableLiveData<Outcome<Dependency>>()

    /**
     * Needs the factory to have published a store first; while its LiveData value is null the !!
     * throws NullPointerException, and refresh() has the same precondition.
     */
    override fun retry() {
        sourceFactory.dependencyDataSourceLiveData.value!!.retry()
    }

    override fun refresh() {
        sourceFactory.dependencyDataSourceLiveData.value!!.refresh()
    }

    val refreshState: LiveData<Outcome<DependencyData>> get() =
        Transformations.switchMap<DependenciesCloudDataStore, Outcome<DependencyData>>(
            sourceFactory.dependencyDataSourceLiveData
        ) { it.networkState }

    fun response(): MutableLiveData<Outcome<Dependency>> {
        return response
    }

    fun getDependency(id: String) {
        getDependency.execute({
        }, {
        }, id)
    }

    override fun onCleared() {
        getDependency.dispose()
    }
}
