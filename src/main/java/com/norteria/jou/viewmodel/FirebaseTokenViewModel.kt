/*
 * Serializes a FirebaseTokenRequest to JSON and passes it to the SendFirebaseToken interactor. The
 * store factory is taken from that interactor's repository by casting it to
 * FirebaseTokenDataRepository. retry, refresh and refreshState all work on the data source that
 * factory currently holds, and onCleared disposes the interactor.
 */
package com.norteria.jou.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.google.gson.Gson
import com.norteria.common.util.Outcome
import com.norteria.data.firebase.FirebaseTokenDataRepository
import com.norteria.data.firebase.FirebaseTokenDataStoreFactory
import com.norteria.data.model.FirebaseTokenData
import com.norteria.data.request.FirebaseTokenRequest
import com.norteria.domain.interactor.SendFirebaseToken
import com.norteria.jou.mapper.FirebaseTokenMapper
import com.norteria.jou.model.FirebaseToken

import io.reactivex.functions.Consumer

class FirebaseTokenViewModel constructor(private val sendFirebaseToken: SendFirebaseToken,
                                         private val firebaseTokenMapper: FirebaseTokenMapper) : BaseViewModel() {


    private val sourceFactory: FirebaseTokenDataStoreFactory


    init {
        // The cast throws ClassCastException while the view model is being built if the repository
        // is of any other type.
        sourceFactory = (sendFirebaseToken.firebaseTokenEntityRepository as FirebaseTokenDataRepository).firebaseTokenDataStoreFactory
    }

    private val response: MutableLiveData<Outcome<List<FirebaseToken>>> = MutableLiveData()

    private val gson: Gson = Gson()

    override fun retry() {
        // The factory must already hold a data source, otherwise the !! throws.
        sourceFactory.firebaseTokenDataSourceLiveData.value!!.retry()
    }

    override fun refresh() {
        // Same precondition as retry.
        sourceFactory.firebaseTokenDataSourceLiveData.value!!.refresh()
    }

    val refreshState: LiveData<Outcome<List<FirebaseTokenData>>> get() {
        // switchMap follows the networkState of the factory's current source; each read builds a
        // new LiveData.
        return Transformations.switchMap(sourceFactory.firebaseTokenDataSourceLiveData) { it.networkState }
    }

    fun response(): MutableLiveData<Outcome<List<FirebaseToken>>> {
        return response
    }

    /**
     * The request reaches the interactor only as a Gson JSON string.
     */
    fun sendFirebaseToken(firebaseTokenRequest: FirebaseTokenRequest) {
        sendFirebaseToken.execute(Consumer {
        }, Consumer {
        }, gson.toJson(firebaseTokenRequest))
    }


    override fun onCleared() {
        // Disposing here ties the interactor's subscriptions to this view model's lifetime.
        sendFirebaseToken.dispose()
    }
}
