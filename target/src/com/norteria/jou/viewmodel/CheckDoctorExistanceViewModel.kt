package com.norteria.jou.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.google.gson.Gson
import com.norteria.common.util.Event
import com.norteria.common.util.Outcome
import com.norteria.data.check_existance.CheckExistanceDataRepository
import com.norteria.data.check_existance.CheckExistanceDataStoreFactory
import com.norteria.data.model.CheckExistanceDoctorData
import com.norteria.data.request.CheckExistanceDoctorRequest
import com.norteria.domain.interactor.GetCheckExistanceDoctor
import com.norteria.jou.model.CheckExistanceDoctor
import com.norteria.jou.model.Dependency

import kotlin.Pair

class CheckDoctorExistanceViewModel(private val checkExistanceDoctor: GetCheckExistanceDoctor) :
    BaseViewModel() {

    /**
     * The cast requires the interactor's repository to be a CheckExistanceDataRepository; any
     * other type throws at construction.
     */
    private val checkExistanceDataStoreFactory: CheckExistanceDataStoreFactory =
        (checkExistanceDoctor.checkExistanceDoctorEntityRepository as CheckExistanceDataRepository).checkExistanceDataStoreFactory

    private val response =
        MutableLiveData<Outcome<Pair<Dependency, CheckExistanceDoctor>>>()

    override fun retry() {
        // Throws if the store LiveData holds no value yet, so retry and refresh need a published
        // store.
        val listing = checkExistanceDataStoreFactory.checkExistanceLiveDataStore.value!!
        listing.retry()
    }

    override fun refresh() {
        val listing = checkExistanceDataStoreFactory.checkExistanceLiveDataStore.value!!
        listing.refresh()
    }

    /**
     * switchMap follows whichever store is current, dropping the previous store's network state.
     */
    fun getCheckExistanceRefreshState(): LiveData<Outcome<CheckExistanceDoctorData>> =
        Transformations.switchMap(checkExistanceDataStoreFactory.checkExistanceLiveDataStore) { it.networkState }

    /**
     * Each call builds a new mapped chain, so observe one returned instance.
     */
    fun response(): LiveData<Event<Outcome<CheckExistanceDoctorData>>> =
        Transformations.map(getCheckExistanceRefreshState()) {
            Event(it)
        }

    // Results are delivered through the data store's network state, so the callbacks do nothing.
    fun getCheckExistance(categoryId: Int) {
        // The id travels as a string, e.g. 7 becomes "7".
        checkExistanceDoctor.execute(
            {},
            {},
            Gson().toJson(CheckExistanceDoctorRequest(categoryId.toString()))
        )
    }

    override fun onCleared() {
        checkExistanceDoctor.dispose()
    }
}
