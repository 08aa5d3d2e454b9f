/*
 * Drives two lookups for the doctor screens: loadDoctorDetail fetches a doctor's details and
 * userIdToDoctorId maps a user id to a doctor, each through its own interactor and data store
 * factory. Each lookup exposes its own refresh state by switching to the network state of its
 * factory's current store. numberRequest records which lookup ran last, so retry() and refresh()
 * reach the matching store, and onCleared() disposes both interactors.
 */
package com.norteria.jou.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

import com.norteria.common.util.Outcome
import com.norteria.data.doctordetail.DoctorDetailCloudDataStore
import com.norteria.data.doctordetail.DoctorDetailDataRepository
import com.norteria.data.doctordetail.DoctorDetailDataStoreFactory
import com.norteria.data.model.DoctorDetailData
import com.norteria.data.model.UserIdToDoctorData
import com.norteria.data.userid_to_doctorid.UserIdToDoctorIdCloudDataStore
import com.norteria.data.userid_to_doctorid.UserIdToDoctorIdDataRepository
import com.norteria.data.userid_to_doctorid.UserIdToDoctorIdDataStoreFactory
import com.norteria.domain.interactor.GetDoctorDetail
import com.norteria.domain.interactor.GetUserIdToDoctorId

class DoctorDetailViewModel(
    private val getDoctorDetail: GetDoctorDetail,
    private val getUserIdToDoctorId: GetUserIdToDoctorId
) : BaseViewModel() {


    private val doctorDetailSourceFactory: DoctorDetailDataStoreFactory =
        (getDoctorDetail.doctorDetailEntityRepository as DoctorDetailDataRepository).doctorDetailDataStoreFactory

    private val userIdToDoctorIdDataStoreFactory: UserIdToDoctorIdDataStoreFactory =
        (getUserIdToDoctorId.userIdToDoctorIdEntityRepository as UserIdToDoctorIdDataRepository).userIdToDoctorIdDataStoreFactory

    /**
     * Set to 0 by loadDoctorDetail and 1 by userIdToDoctorId; for example userIdToDoctorId("7")
     * followed by retry() retries the user-id store, not the detail store.
     */
    private var numberRequest = 0

    /**
     * Throws NullPointerException if the chosen factory has not yet published a store; refresh()
     * follows the same choice and the same rule.
     */
    override fun retry() {
        if (numberRequest == 0)
            doctorDetailSourceFactory.articleDetailDataSourceLiveData.value!!.retry()
        else {
            userIdToDoctorIdDataStoreFactory.userIdToDoctorIdDataSourceLiveData.value!!.retry()
        }
    }

    override fun refresh() {
        if (numberRequest == 0)
            doctorDetailSourceFactory.articleDetailDataSourceLiveData.value!!.refresh()
        else {
            userIdToDoctorIdDataStoreFactory.userIdToDoctorIdDataSourceLiveData.value!!.refresh()
        }
    }

    /**
     * Each read builds a new switchMap, so an observer should keep the LiveData it first got; when
     * the factory publishes a new store, that LiveData moves to the new store's networkState.
     */
    val refreshState: LiveData<Outcome<DoctorDetailData>> get() =
        Transformations.switchMap<DoctorDetailCloudDataStore, Outcome<DoctorDetailData>>(
            doctorDetailSourceFactory.articleDetailDataSourceLiveData
        ) { it.networkState }

    val userIdToDoctorIdRefreshState: LiveData<Outcome<UserIdToDoctorData>> get() =
        Transformations.switchMap<UserIdToDoctorIdCloudDataStore, Outcome<UserIdToDoctorData>>(
            userIdToDoctorIdDataStoreFactory.userIdToDoctorIdDataSourceLiveData
        ) { it.networkState }

    fun loadDoctorDetail(id: String) {
        numberRequest = 0
        getDoctorDetail.execute({
        }, {
        }, id)
    }

    fun userIdToDoctorId(id: String) {
        numberRequest = 1
        getUserIdToDoctorId.execute({

        }, {

        }, id)
    }

    override fun onCleared() {
        getDoctorDetail.dispose()
        getUserIdToDoctorId.dispose()
    }
}
