/*
 * Sends a request to close a medical consultation and exposes the outcome as LiveData. The request
 * is serialized to JSON and passed to the interactor, while results arrive through the network
 * state of the data store that the repository's factory publishes. Retry and refresh act on that
 * same store.
 */
package com.norteria.jou.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.google.gson.Gson
import com.norteria.common.util.Outcome
import com.norteria.data.close.CloseDataRepository
import com.norteria.data.close.CloseDataStoreFactory
import com.norteria.data.model.CloseData
import com.norteria.data.request.CloseMedicalAdviceRequest
import com.norteria.domain.interactor.SetCloseMedicalAdvice
import com.norteria.jou.mapper.CloseMapper
import com.norteria.jou.model.Close

class CloseViewModel(
    private val setCloseMedicalAdvice: SetCloseMedicalAdvice,
    private val closeMapper: CloseMapper
) : BaseViewModel() {


    /**
     * The cast requires the interactor's repository to be a CloseDataRepository, or construction
     * throws ClassCastException.
     */
    private val closeSourceFactory: CloseDataStoreFactory =
        (setCloseMedicalAdvice.closeEntityRepository as CloseDataRepository).closeDataStoreFactory

    private lateinit var gson: Gson

    init {
        gson = Gson()
    }

    private val response =
        MutableLiveData<Outcome<Close>>()

    override fun retry() {
        // Throws NullPointerException if the factory has not yet published a data store.
        val listing = closeSourceFactory.closeConsultionDataSourceLiveData.value!!
        listing.retry()
    }

    override fun refresh() {
        val listing = closeSourceFactory.closeConsultionDataSourceLiveData.value!!
        listing.refresh()
    }

    /**
     * The getter builds a new switchMap on every read, so an observer should keep the LiveData it
     * got rather than reading the property again.
     */
    val refreshState: LiveData<Outcome<CloseData>> get() =
        Transformations.switchMap(closeSourceFactory.closeConsultionDataSourceLiveData) { it.networkState }

    fun response(): MutableLiveData<Outcome<Close>> = response

    // Results are delivered through the data store's network state, so the callbacks do nothing.
    fun closeConsultion(closeRequest: CloseMedicalAdviceRequest) {
        setCloseMedicalAdvice.execute({}, {}, gson.toJson(closeRequest))
    }

    override fun onCleared() {
        setCloseMedicalAdvice.dispose()
    }
}
