/*
 * Runs a two-step credit lookup: getRefId and getCredit each turn their request into JSON with
 * Gson and run the GetRefId or GetUserCredit use case. Each use case's repository is downcast to
 * its concrete data repository, which exposes a store factory holding a LiveData of cloud data
 * stores. creditState and refIdState follow the current store's network state. retry and refresh
 * go to whichever store numberRequest selects, and it switches to the credit store once GetRefId's
 * first consumer fires.
 */
package com.norteria.jou.viewmodel

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.google.gson.Gson
import com.norteria.common.util.Outcome
import com.norteria.data.credit.GetRefIdDataRepository
import com.norteria.data.credit.GetRefIdDataStoreFactory
import com.norteria.data.credit.UserCreditDataRepository
import com.norteria.data.credit.UserCreditDataStoreFactory
import com.norteria.data.model.RefIdData
import com.norteria.data.model.UserCreditData
import com.norteria.data.request.GetRefIdRequest
import com.norteria.data.request.UserCreditRequest
import com.norteria.domain.interactor.GetRefId
import com.norteria.domain.interactor.GetUserCredit
import com.norteria.jou.mapper.RefIdMapper
import com.norteria.jou.mapper.UserCreditMapper
import com.norteria.jou.model.Dossier
import com.norteria.jou.model.Introduce

import io.reactivex.functions.Consumer

import kotlin.Pair

class CreditRefIdViewModel constructor(
    private val getUserCredit: GetUserCredit,
    private val userCreditMapper: UserCreditMapper,
    private val getRefId: GetRefId,
    private val refIdMapper: RefIdMapper
) : BaseViewModel() {
    // 0 targets the ref-id source, 1 the user credit source (set once a ref id arrives)
    private var numberRequest = 0
    /**
     * This cast throws ClassCastException at construction if the use case holds any other
     * repository type.
     */
    private val creditSourcefactory: UserCreditDataStoreFactory =
        (getUserCredit.userCreditEntityRepository as UserCreditDataRepository).userCreditDataStoreFactory
    private val refIdSourcefactory: GetRefIdDataStoreFactory =
        (getRefId.refIdEntityRepository as GetRefIdDataRepository).getRefIdDataStoreFactory
    private val response = MutableLiveData<Outcome<Pair<Introduce, Dossier>>>()
    private val gson = Gson()

    /**
     * value!! throws NullPointerException if the factory has not yet published a data store, so
     * call this only after a request has started.
     */
    override fun retry() {
        if (numberRequest == 0)
            refIdSourcefactory.getRefIdCloudDataStore.value!!.retry()
        else
            creditSourcefactory.userCreditCloudDataStore.value!!.retry()
    }

    override fun refresh() {
        if (numberRequest == 0)
            refIdSourcefactory.getRefIdCloudDataStore.value!!.refresh()
        else
            creditSourcefactory.userCreditCloudDataStore.value!!.refresh()
    }

    /**
     * Every read builds a new switchMap LiveData, so an observer should read it once and keep the
     * reference. It moves to the new store's networkState whenever the factory publishes another
     * store.
     */
    val creditState: LiveData<Outcome<UserCreditData>> get() {
        return Transformations.switchMap(
            creditSourcefactory.userCreditCloudDataStore
        ) { dataSource ->
            dataSource.networkState
        }
    }

    val refIdState: LiveData<Outcome<RefIdData>> get() {
        return Transformations.switchMap(
            refIdSourcefactory.getRefIdCloudDataStore
        ) { dataSource ->
            dataSource.networkState
        }
    }

    fun response(): MutableLiveData<Outcome<Pair<Introduce, Dossier>>> {
        return response
    }

    fun getCredit(getUserCreditRequest: UserCreditRequest) {
        // The use case takes the request as a JSON string, not as the request object.
        val idRequest = gson.toJson(getUserCreditRequest)
        Log.d("##IntroduceFragment##", idRequest)
        getUserCredit.execute(
            Consumer {

            },
            Consumer {

            }, idRequest
        )
    }

    fun getRefId(getRefIdRequest: GetRefIdRequest) {
        val idRequest = gson.toJson(getRefIdRequest)
        getRefId.execute(Consumer {
            // This runs in the first consumer passed to execute, so retry and refresh target the
            // credit store only after GetRefId emits. Nothing here sets it back to 0.
            numberRequest = 1
        }, Consumer {

        }, idRequest)
    }

    /**
     * Disposing both use cases stops their pending work when the view model is cleared.
     */
    override fun onCleared() {
        getUserCredit.dispose()
        getRefId.dispose()
    }

}
