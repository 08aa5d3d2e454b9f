/*
 * Sends an edited draft of medical advice through the ConsultionDraftMedicalAdvice interactor. It
 * combines the P, A and D request parts into one ConsultionDraftMedicalAdviceRequest and passes it
 * as Gson JSON. The init block casts the interactor's repository to ConsultionDraftDataRepository
 * to reach its data store factory. The ConsultionDraftCloudDataStore in that factory's
 * applayDataSourceLiveData backs retry, refresh and refreshState. response exposes a triple of
 * Advise, UploadResponse and file items, and onCleared disposes the interactor.
 */
package com.norteria.jou.viewmodel

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.google.gson.Gson
import com.norteria.common.util.Outcome
import com.norteria.data.consultion_draft.ConsultionDraftCloudDataStore
import com.norteria.data.consultion_draft.ConsultionDraftDataRepository
import com.norteria.data.consultion_draft.ConsultionDraftDataStoreFactory
import com.norteria.data.model.AdviseData
import com.norteria.data.request.AApplyMedicalAdviceRequest
import com.norteria.data.request.ConsultionDraftMedicalAdviceRequest
import com.norteria.data.request.DApplyMedicalAdviceRequest
import com.norteria.data.request.PDraftMedicalAdviceRequest
import com.norteria.domain.interactor.ConsultionDraftMedicalAdvice
import com.norteria.jou.model.Advise
import com.norteria.jou.model.consultion_final_step.FileItem
import com.norteria.simpletebcall.response.UploadResponse

class ConsultionDraftViewModel(private val consultionDraftMedicalAdvice: ConsultionDraftMedicalAdvice) : BaseViewModel() {

    private val sourceFactory: ConsultionDraftDataStoreFactory

    /**
     * Declared lateinit, but init assigns it, so it is always set before any method runs.
     */
    private lateinit var gson: Gson

    private val response: MutableLiveData<Outcome<Triple<Advise,UploadResponse, List<FileItem>>>>

    init {
        // Throws ClassCastException unless the interactor's repository is a
        // ConsultionDraftDataRepository.
        sourceFactory = (consultionDraftMedicalAdvice.consultionDraftEntityRepository as ConsultionDraftDataRepository).consultionDraftDataStoreFactory
        gson = Gson()

        response = MutableLiveData()
    }

    fun response(): MutableLiveData<Outcome<Triple<Advise,UploadResponse, List<FileItem>>>> {
        return response
    }
    override fun retry() {
        // Throws NullPointerException if no draft data store has been published yet.
        sourceFactory.applayDataSourceLiveData.value!!.retry()
    }

    override fun refresh() {
        // Needs the same published data store as retry.
        sourceFactory.applayDataSourceLiveData.value!!.refresh()
    }

    /**
     * A fresh switchMap is built on every read, following whichever data store the factory
     * currently emits.
     */
    val refreshState: LiveData<Outcome<AdviseData>> get() {
        return Transformations.switchMap(sourceFactory.applayDataSourceLiveData,
            Function<ConsultionDraftCloudDataStore, LiveData<Outcome<AdviseData>>> {
                it.networkState
            }
        )
    }

    /**
     * a and d may be null. They go into the request unchanged, and with Gson's default settings
     * null fields are left out of the JSON.
     */
    fun editDraftConsultion(p: PDraftMedicalAdviceRequest, a: java.util.ArrayList<AApplyMedicalAdviceRequest>? , d: java.util.ArrayList<DApplyMedicalAdviceRequest>?){
        val body = ConsultionDraftMedicalAdviceRequest(p, a, d)
        // The serialized body becomes the interactor's parameter; the success and error callbacks
        // come first.
        return consultionDraftMedicalAdvice.execute({
        }, {},gson.toJson( body) )
    }

    /**
     * Disposing the interactor here ties its work to this view model's lifetime.
     */
    override fun onCleared() {
        consultionDraftMedicalAdvice.dispose()
    }
}
