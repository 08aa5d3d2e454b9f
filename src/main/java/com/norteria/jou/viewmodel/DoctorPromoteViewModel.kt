/*
 * Sends a doctor-promote request and exposes its network outcome. doctorPromote turns the request
 * into JSON with Gson and runs the PromoteDoctor interactor. refreshState follows the factory's
 * current data store through switchMap. retry and refresh cast that store to the cloud store and
 * call it.
 */
package com.norteria.jou.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.google.gson.Gson
import com.norteria.common.util.Outcome
import com.norteria.data.doctor_promote.DoctorPromoteCloudDataStore
import com.norteria.data.doctor_promote.DoctorPromoteDataRepository
import com.norteria.data.doctor_promote.DoctorPromoteDataStoreFactory
import com.norteria.data.model.DoctorPromoteData
import com.norteria.data.request.DoctorPromoteRequest
import com.norteria.domain.interactor.PromoteDoctor
import com.norteria.jou.mapper.DoctorPromoteMapper
import com.norteria.jou.model.DoctorPromote

class DoctorPromoteViewModel (private val promoteDoctor: PromoteDoctor, private val doctorPromoteMapper: DoctorPromoteMapper) : BaseViewModel() {

    /**
     * The cast requires the interactor to hold a DoctorPromoteDataRepository, or construction
     * throws.
     */
    private val sourceFactory: DoctorPromoteDataStoreFactory = (promoteDoctor.doctorPromoteEntityRepository as DoctorPromoteDataRepository).doctorPromoteDataStoreFactory

    private val response = MutableLiveData<Outcome<DoctorPromote>>()

    /**
     * This requires that the factory already holds a DoctorPromoteCloudDataStore; a null or
     * different store makes the cast throw.
     */
    override fun retry() {
        (sourceFactory.doctorPromoteDataSourceLiveData.value as DoctorPromoteCloudDataStore).retry()
    }

    override fun refresh() {
        (sourceFactory.doctorPromoteDataSourceLiveData.value as DoctorPromoteCloudDataStore).refresh()
    }
    /**
     * The getter builds a new switchMap LiveData on every access, so observers should read it once
     * and keep that instance.
     */
    val refreshState: LiveData<Outcome<DoctorPromoteData>> get() {
        return Transformations.switchMap(sourceFactory.doctorPromoteDataSourceLiveData) {
            it.networkState
        }
    }

    fun response(): MutableLiveData<Outcome<DoctorPromote>> =
        response

    fun doctorPromote(doctorPromoteRequest: DoctorPromoteRequest) {
        // The callbacks are empty; results reach observers only through refreshState.
        promoteDoctor.execute({

        },{}
            , Gson().toJson(doctorPromoteRequest))

    }

    /**
     * Disposing the interactor stops a pending promote request when the ViewModel is destroyed.
     */
    override fun onCleared() {
        promoteDoctor.dispose()
    }
}
