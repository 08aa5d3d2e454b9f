package com.norteria.data.verify

import androidx.lifecycle.MutableLiveData
import com.norteria.common.util.Outcome
import com.norteria.data.ItemDataStore
import com.norteria.data.model.VerifyData
import com.norteria.data.net.ServiceGenerator
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class VerifyCloudDataStore : ItemDataStore<VerifyData> {
    val networkState: MutableLiveData<Outcome<VerifyData>> = MutableLiveData()

    override fun getItem(param: String): Flowable<VerifyData>? {

       // Here a missing tebcallService gives a null result instead of an exception.
       return ServiceGenerator.tebcallService?.verify(param)
                ?.doOnRequest {
                    // Posted when the subscriber first requests data, before any response arrives.
                    networkState.postValue(Outcome.Runing())
                }
                ?.map {
                    // Only the response's message is kept.
                    VerifyData(it.message)
                }
                ?.doOnNext { taskList ->
                    networkState.postValue(Outcome.success(taskList))
                }
                ?.doOnError {
                    // remembered on failure so retry() can re-run the request
                    this.param = param
                    networkState.postValue(Outcome.failure(it))
                }
    }
    /**
     * Written only on failure, so retry() does nothing until a verify request has failed.
     */
    private var param:String? = null
    fun retry() {
        param?.let {
            getItem(it)
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({
                    }, {
                    })
        }
    }

    fun refresh() {
    }


}
