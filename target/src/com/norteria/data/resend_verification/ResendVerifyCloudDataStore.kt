package com.norteria.data.resend_verification

import androidx.lifecycle.MutableLiveData

import com.norteria.common.util.Outcome
import com.norteria.data.ItemDataStore
import com.norteria.data.model.VerifyData
import com.norteria.data.net.ServiceGenerator

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Network-backed store whose networkState lets observers follow each request and retry after a
 * failure.
 */
class ResendVerifyCloudDataStore : ItemDataStore<VerifyData> {
    /**
     * Keep network state so observers can follow the request and decide on retrying.
     */
    val networkState = MutableLiveData<Outcome<VerifyData>>()

    /**
     * Keep reference of the param we used to [retry] the operation.
     */
    private var param: String? = null

    /**
     * @see [ItemDataStore].
     */
    override fun getItem(param: String): Flowable<VerifyData>? {


        // Returns null when tebcallService is null, so no request is made and networkState is
        // never updated.
        return ServiceGenerator.tebcallService?.resendVerify(param)
                ?.doOnRequest { networkState.postValue(Outcome.Runing()) }
                ?.map { response ->
                    VerifyData(response.message)
                }
                ?.doOnNext { networkState.postValue(Outcome.success(it)) }
                ?.doOnError {
                    // Param is saved only on error, so retry() re-runs only a request that failed.
                    this.param = param
                    networkState.postValue(Outcome.failure(it))
                }
    }

    /**
     * Refreshing is not supported by this data store; does nothing.
     */
    fun refresh() {
    }

    /**
     * Function to re subscribe the [getItem] stream.
     */
    fun retry() {
        // Does nothing until some request has failed and stored its param.
        param?.let { param ->
            getItem(param)
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({

                    }, { error ->

                    })
        }

    }
}
