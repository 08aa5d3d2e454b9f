/*
 * Passes an id string to the GetDossier interactor and exposes dossier loading state through a
 * switchMap over the data source held by the dossier store factory. That factory comes from
 * casting the interactor's repository to DossierDataRepository.
 */
package com.norteria.jou.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.norteria.common.util.Outcome
import com.norteria.data.dossier.DossierDataRepository
import com.norteria.data.dossier.DossierDataStoreFactory
import com.norteria.data.model.DossierData
import com.norteria.domain.interactor.GetDossier
import com.norteria.jou.model.Dossier
import com.norteria.jou.model.Introduce

import io.reactivex.functions.Consumer

class GetRoleViewModel constructor(private val getDossier: GetDossier) : BaseViewModel() {


    private val dossierSourceFactory: DossierDataStoreFactory


    init {
        // The cast throws ClassCastException while the view model is being built if the repository
        // is of another type.
        dossierSourceFactory = (getDossier.dossierRepository as DossierDataRepository).dossierDataStoreFactory
    }

    private val response: MutableLiveData<Outcome<Pair<Introduce, Dossier>>> = MutableLiveData()


    override fun retry() {
        // The factory must already hold a data source, otherwise the !! throws.
        dossierSourceFactory.dossierDataSourceLiveData.value!!.retry()
    }

    override fun refresh() {
    }

    val dossierState: LiveData<Outcome<DossierData>> get() {
        // Follows the networkState of the current dossier source; each read builds a new LiveData.
        return Transformations.switchMap(dossierSourceFactory.dossierDataSourceLiveData) { it.networkState }
    }


    fun response(): MutableLiveData<Outcome<Pair<Introduce, Dossier>>> {
        return response
    }


    /**
     * idRequest is passed through as is, with no JSON wrapping.
     */
    fun dossier(idRequest: String) {
        getDossier.execute(Consumer {

        }, Consumer {

        }, idRequest)

    }

    override fun onCleared() {
        // Disposes the interactor when the view model is cleared.
        getDossier.dispose()
    }
}
