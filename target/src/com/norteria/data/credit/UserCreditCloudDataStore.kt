package com.norteria.data.credit

import androidx.lifecycle.MutableLiveData

import com.norteria.common.util.Outcome
import com.norteria.data.ItemDataStore
import com.norteria.data.model.UserCreditData
import com.norteria.data.net.ServiceGenerator

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class UserCreditCloudDataStore: ItemDataStore<UserCreditData> {
    private var param:String?=null
    fun refresh() {

    }

    val networkState =MutableLiveData<Outcome<UserCreditData>>()
    /**
     * Returns null when tebcallService is null.
     */
    override fun getItem(param: String): Flowable<UserCreditData>? {

        return ServiceGenerator
                .tebcallService
                ?.getUserCredit(param)
                ?.doOnRequest {
                    // Runing is posted when the subscriber requests items, not when the request is
                    // built.
                    networkState.postValue(Outcome.Runing())
                }
                ?.map {
                    UserCreditData(it.message)
                }?.doOnNext {
                    networkState.postValue(Outcome.success(it))
                }?.doOnError {
                    // kept so that retry() can repeat the failed request
                    this.param=param
                    networkState.postValue(Outcome.failure(it))

                }
    }

    /**
     * Only acts after a failure has stored param. Both subscribe callbacks are empty, so results
     * arrive only through networkState.
     */
    fun retry() {
        this.param?.let { getItem(it)?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ },{ }) }
    }
}
