/*
 * Builds a doctor search request from the user's filters, serializes it to JSON with Gson and
 * hands it to the GetDoctors interactor, whose success or error callback wraps the result in an
 * Outcome and sets it on the response LiveData. The paging store factory is taken from the
 * interactor's repository by casting it to DoctorDataRepository. retry, refresh and refreshState
 * all act on the data source that factory currently holds. Callers observe response() and
 * refreshState, then call getDoctorList; onCleared disposes the interactor.
 */
package com.norteria.jou.viewmodel

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.PagedList

import com.google.gson.Gson
import com.norteria.common.util.Outcome
import com.norteria.data.doctor.DoctorDataRepository
import com.norteria.data.doctor.DoctorDataStoreFactory
import com.norteria.data.model.DoctorData
import com.norteria.data.request.DoctorRequest
import com.norteria.domain.interactor.GetDoctors
import com.norteria.domain.model.doctor.DoctorEntity
import com.norteria.jou.mapper.DoctorMapper

import io.reactivex.functions.Consumer

class DoctorViewModel constructor(private val getDoctors: GetDoctors,
                                  private val doctorMapper: DoctorMapper) : BaseViewModel() {

    private val sourceFactory: DoctorDataStoreFactory
    private var gson: Gson
    private val response: MutableLiveData<Outcome<PagedList<DoctorEntity>>>

    init {
        // The cast throws ClassCastException while the view model is being built if the interactor
        // holds any other repository type.
        sourceFactory = (getDoctors.doctorPageEntityRepository as DoctorDataRepository).doctorDataPageStoreFactory
        gson = Gson()
        response = MutableLiveData()
    }

    override fun retry() {
        // The factory must already hold a data source here, otherwise the !! throws.
        sourceFactory.usersDataSourceLiveData.value!!.retry()
    }

    override fun refresh() {
        // Same precondition as retry: the factory's data source LiveData must have a value.
        sourceFactory.usersDataSourceLiveData.value!!.invalidate()
    }


    val refreshState: LiveData<Outcome<List<DoctorData>>> get() {
        // switchMap follows the networkState of whichever source the factory holds, so observers
        // stop getting state from a replaced source; each read of this property builds a new
        // LiveData.
        return Transformations.switchMap(sourceFactory.usersDataSourceLiveData) { it.networkState }
    }

    fun response(): MutableLiveData<Outcome<PagedList<DoctorEntity>>> {
        return response
    }

    /**
     * Both callbacks use setValue, so the interactor must deliver them on the main thread.
     */
    private fun getDoctorList(doctorRequest: DoctorRequest) {
        getDoctors.execute(Consumer {
            response.value = Outcome.success(it)
        }, Consumer {
            response.value = Outcome.failure(it)

        }, gson.toJson(doctorRequest))
    }

    /**
     * Example: provinceId "-1", categoryId "-1" and gradeId "1,4" give type "search", while
     * gradeId "2" with the same other values gives "filter". wichViewIdcall is not used.
     */
    fun getDoctorList(wichViewIdcall: Int, keyWord: String, provinceId: String, categoryId: String, gradeId: String) {

        // With every filter at its default value the request is a plain search
        val request = DoctorRequest(
                categoryId,
                provinceId, if (provinceId == "-1" && categoryId == "-1" && gradeId == "1,4") {
            "search"
        } else {
            "filter"
        }, gradeId, keyword = keyWord)

        Log.d("@#@", request.toString())
        getDoctorList(request)
    }

    override fun onCleared() {
        getDoctors.dispose()
    }


}
