package com.norteria.jou.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

import com.google.gson.Gson
import com.norteria.common.util.Constants
import com.norteria.common.util.Outcome
import com.norteria.data.dossier.DossierDataRepository
import com.norteria.data.dossier.DossierDataStoreFactory
import com.norteria.data.introduce.IntroduceDataRepository
import com.norteria.data.introduce.IntroduceDataStoreFactory
import com.norteria.data.model.DossierData
import com.norteria.data.model.IntroduceData
import com.norteria.data.request.DossierRequest
import com.norteria.data.request.IntroduceRequest
import com.norteria.domain.interactor.GetDossier
import com.norteria.domain.interactor.SetIntroduce
import com.norteria.jou.mapper.DossierMapper
import com.norteria.jou.mapper.IntroduceMapper

import io.reactivex.functions.Consumer

/**
 * Sign-in by phone number. A successful introduce gives the token (introduceState) and is
 * followed by the dossier request for the same number, whose answer holds the roles
 * (dossierState). Errors such as 412/409 arrive through introduceState only.
 */
class IntroduceViewModel(
    private val setIntroduce: SetIntroduce,
    private val introduceMapper: IntroduceMapper,
    private val getDossier: GetDossier,
    private val dossierMapper: DossierMapper
) : BaseViewModel() {

    /**
     * The casts throw ClassCastException at construction unless the interactors hold an
     * IntroduceDataRepository and a DossierDataRepository.
     */
    private val introduceSourceFactory: IntroduceDataStoreFactory =
        (setIntroduce.introduceEntityRepository as IntroduceDataRepository).introduceDataStoreFactory
    private val dossierSourceFactory: DossierDataStoreFactory =
        (getDossier.dossierRepository as DossierDataRepository).dossierDataStoreFactory

    private val gson = Gson()

    // Selects the request retry() repeats: 0 introduce, otherwise dossier
    private var numberRequest: Int = 0

    val introduceState: LiveData<Outcome<IntroduceData>> =
        Transformations.switchMap(introduceSourceFactory.introduceDataSourceLiveData) { it.networkState }

    val dossierState: LiveData<Outcome<DossierData>> =
        Transformations.switchMap(dossierSourceFactory.dossierDataSourceLiveData) { it.networkState }

    override fun retry() {
        // Each branch needs the factory's LiveData to hold a data store already, or !! throws.
        if (numberRequest == 0)
            introduceSourceFactory.introduceDataSourceLiveData.value!!.retry()
        else
            dossierSourceFactory.dossierDataSourceLiveData.value!!.retry()
    }

    override fun refresh() {

    }

    /**
     * Sends the request as JSON. On success the dossier of request.number is asked for with the
     * new token; the screen stores the token from introduceState.
     */
    fun introduce(introduceRequest: IntroduceRequest) {
        numberRequest = 0
        setIntroduce.execute(Consumer {
            Constants.token = it.token
            dossier(gson.toJson(DossierRequest(introduceRequest.number)))
        }, Consumer {

        }, gson.toJson(introduceRequest))
    }

    /**
     * The JSON of a DossierRequest is passed unchanged; the result is read from dossierState.
     */
    private fun dossier(idRequest: String) {
        numberRequest = 1
        getDossier.execute(Consumer {

        }, Consumer {

        }, idRequest)
    }

    override fun onCleared() {
        setIntroduce.dispose()
        getDossier.dispose()
    }
}
