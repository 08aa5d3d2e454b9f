/*
 * Sends an edit of medical advice through the ConsultionEditMedicalAdvice interactor. It combines
 * the P, A and D request parts into a ConsultionEditMedicalAdviceRequest serialized with Gson. The
 * interactor's repository is cast to ConsultionEditDataRepository to get the data store factory.
 * Its applayDataSourceLiveData supplies the ConsultionEditCloudDataStore behind retry, refresh and
 * refreshState. response exposes an Advise, UploadResponse and file list triple for callers. The
 * interactor is disposed when the view model is cleared.
 */
package com.norteria.jou.viewmodel

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.google.gson.Gson
import com.norteria.common.util.Outcome
import com.norteria.data.consultion_edit.ConsultionEditCloudDataStore
import com.norteria.data.consultion_edit.ConsultionEditDataRepository
import com.norteria.data.consultion_edit.ConsultionEditDataStoreFactory
import com.norteria.data.model.AdviseData
import com.norteria.data.request.AApplyMedicalAdviceRequest
import com.norteria.data.request.ConsultionEditMedicalAdviceRequest
import com.norteria.data.request.DApplyMedicalAdviceRequest
import com.norteria.data.request.PEditMedicalAdviceRequest
import com.norteria.domain.interactor.ConsultionEditMedicalAdvice
import com.norteria.jou.model.Advise
import com.norteria.jou.model.consultion_final_step.FileItem
import com.norteria.simpletebcall.response.UploadResponse

class ConsultionEditViewModel(private val consultionEditMedicalAdvice: ConsultionEditMedicalAdvice) : BaseViewModel() {

    private val sourceFactory: ConsultionEditDataStoreFactory

    private var gson: Gson

    private val response: MutableLiveData<Outcome<Triple<Advise,UploadResponse, List<FileItem>>>>

    init {
        // Any repository other than ConsultionEditDataRepository makes this cast throw
        // ClassCastException during construction.
        sourceFactory = (consultionEditMedicalAdvice.consultionEditEntityRepository as ConsultionEditDataRepository).consultionEditDataStoreFactory
        gson = Gson()

        response = MutableLiveData()
    }

    fun response(): MutableLiveData<Outcome<Triple<Advise,UploadResponse, List<FileItem>>>> {
        return response
    }
    override fun retry() {
        // The !! requires the factory to hold an edit data store already; otherwise
        // NullPointerException.
        sourceFactory.applayDataSourceLiveData.value!!.retry()
    }

    override fun refresh() {
        // Same requirement as retry before refresh can run.
        sourceFactory.applayDataSourceLiveData.value!!.refresh()
    }

    /**
     * Every access returns a new switchMap, which tracks the network state of the current edit
     * data store.
     */
    val refreshState: LiveData<Outcome<AdviseData>> get() {
        return Transformations.switchMap(sourceFactory.applayDataSourceLiveData,
            Function<ConsultionEditCloudDataStore, LiveData<Outcome<AdviseData>>> {
                it.networkState
            }
        )
    }

    /**
     * Null a or d lists are passed through. Gson's default configuration omits null fields, so
     * those keys are absent from the JSON.
     */
    fun editConsultion(p: PEditMedicalAdviceRequest, a: java.util.ArrayList<AApplyMedicalAdviceRequest>? , d: java.util.ArrayList<DApplyMedicalAdviceRequest>?){
        val body = ConsultionEditMedicalAdviceRequest(p, a, d)
        // The JSON string is handed to the interactor as its parameter, after the two callbacks.
        return consultionEditMedicalAdvice.execute({
        }, {},gson.toJson( body) )
    }

    /**
     * Releases the interactor's work when the view model is cleared.
     */
    override fun onCleared() {
        consultionEditMedicalAdvice.dispose()
    }
}
