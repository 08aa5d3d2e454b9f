/*
 * Loads the doctor list for an id through the GetDoctors interactor and publishes the result,
 * mapped to UI models or as a failure, on one LiveData.
 */
package com.norteria.jou.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norteria.common.util.Outcome
import com.norteria.domain.interactor.GetDoctors
import com.norteria.jou.mapper.DoctorMapper
import com.norteria.jou.model.Doctor
import io.reactivex.functions.Consumer

class PatientViewModel(
    private val getDoctors: GetDoctors,
    private val doctorMapper: DoctorMapper
) : ViewModel() {

  private val response: MutableLiveData<Outcome<List<Doctor>>> = MutableLiveData()

  fun response(): MutableLiveData<Outcome<List<Doctor>>> {
    return response
  }

  fun loadCollection(id: String) {
    getCollectionList(id)
  }

  private fun getCollectionList(id: String) {
    // On success the list is converted by doctorMapper before being wrapped; errors go to
    // Outcome.failure unchanged.
    getDoctors.execute(Consumer { pagedList ->
      run {
        val mapped = doctorMapper.transformList(pagedList)

        response.value = Outcome.success(mapped)
      }
    }, Consumer { t: Throwable ->
      response.value = Outcome.failure(t)
    }, id)
  }

  /**
   * Disposing the interactor ends any pending load so it no longer posts to response.
   */
  override fun onCleared() {
    getDoctors.dispose()
  }
}
