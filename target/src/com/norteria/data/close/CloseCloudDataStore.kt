package com.norteria.data.close

import androidx.lifecycle.MutableLiveData
import com.norteria.common.util.Outcome
import com.norteria.data.ItemDataStore
import com.norteria.data.model.CloseData
import com.norteria.data.net.ServiceGenerator
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Reports the close-advice call's progress through networkState.
 */
class CloseCloudDataStore : ItemDataStore<CloseData> {
    private var param: String? = null

    val networkState = MutableLiveData<Outcome<CloseData>>()


    /**
     * Null when tebcallService is not set up; Running is posted once the subscriber requests.
     */
    override fun getItem(param: String): Flowable<CloseData>? {
        return ServiceGenerator.tebcallService?.closeMedicalAdvice(param)
            ?.doOnRequest { networkState.postValue(Outcome.Runing()) }

            ?.map { CloseData(message = it.message) }
            ?.doOnNext { networkState.postValue(Outcome.success(it)) }
            ?.doOnError {
                // remember the request so retry() can repeat it
                this.param = param
                networkState.postValue(Outcome.failure(it))
            }
    }

    fun refresh() {

    }


    /**
     * No-op until a request has failed; results reach observers only via networkState.
     */
    fun retry() {
        param?.let { param ->
            getItem(param)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({}, {})
        }

    }

}
