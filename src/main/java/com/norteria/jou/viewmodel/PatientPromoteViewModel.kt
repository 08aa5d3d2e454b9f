/*
 * Sends a patient promote request and exposes its network state. The request is serialised to JSON
 * and handed to the PromotePatient interactor, while retry, refresh and refreshState all act on
 * the current source in the data-store factory taken from the interactor's repository.
 */
package com.norteria.jou.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.google.gson.Gson
import com.norteria.common.util.Outcome
import com.norteria.data.model.PatientPromoteData
import com.norteria.data.patient_promote.PatientPromoteDataRepository
import com.norteria.data.patient_promote.PatientPromoteDataStoreFactory
import com.norteria.data.request.PatientPromoteRequest
import com.norteria.domain.interactor.PromotePatient
import com.norteria.jou.mapper.PatientPromoteMapper
import com.norteria.jou.model.PatientPromote
import io.reactivex.functions.Consumer

class PatientPromoteViewModel(
    private val promotePatient: PromotePatient,
    private val patientPromoteMapper: PatientPromoteMapper
) : BaseViewModel() {

  /**
   * The cast needs PatientPromoteDataRepository as the concrete repository, or construction throws
   * ClassCastException.
   */
  private val sourceFactory: PatientPromoteDataStoreFactory = (promotePatient.patientPromoteEntityRepository as PatientPromoteDataRepository).patientPromoteDataStoreFactory

  private val response: MutableLiveData<Outcome<PatientPromote>> = MutableLiveData()

  /**
   * Requires the factory to have emitted a source already; otherwise the non-null assertion
   * throws. refresh has the same requirement.
   */
  override fun retry() {
    sourceFactory.patientPromoteDataSourceLiveData.value!!.retry()
  }

  override fun refresh() {
    sourceFactory.patientPromoteDataSourceLiveData.value!!.refresh()
  }

  /**
   * Being a getter, every read creates a new switchMap LiveData that follows the factory's latest
   * source.
   */
  val refreshState: LiveData<Outcome<PatientPromoteData>> get() {
    return Transformations.switchMap(sourceFactory.patientPromoteDataSourceLiveData) {
      it.networkState
    }
  }

  fun response(): MutableLiveData<Outcome<PatientPromote>> {
    return response
  }

  /**
   * A new Gson is created per call; the consumers passed to execute ignore their arguments.
   */
  fun patientPromote(patientPromoteRequest: PatientPromoteRequest) {
    val json = Gson().toJson(patientPromoteRequest)
    promotePatient.execute(Consumer { value ->

    }, Consumer { throwable ->
    }, json)
  }

  override fun onCleared() {
    promotePatient.dispose()
  }

}
