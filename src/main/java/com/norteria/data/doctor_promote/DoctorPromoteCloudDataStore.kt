/*
 * Fetches one DoctorPromoteData from the remote tebcall service as a Flowable and reports each
 * stage to networkState: running when items are requested, success with the unwrapped message, and
 * failure on error. If the service is null, getItem returns null. On a failure the parameter is
 * kept, so retry() can run the same request again; its results reach observers only through
 * networkState.
 */
package com.norteria.data.doctor_promote

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.norteria.common.util.Outcome
import com.norteria.data.ItemDataStore
import com.norteria.data.model.DoctorPromoteData
import com.norteria.data.net.ServiceGenerator

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DoctorPromoteCloudDataStore : ItemDataStore<DoctorPromoteData> {


    /**
     * Stays null until a request fails, so retry() does nothing before the first error.
     */
    private var param: String? = null

    val networkState = MutableLiveData<Outcome<DoctorPromoteData>>()
    private val gson = Gson()

    override fun getItem(param: String): Flowable<DoctorPromoteData>? {

        return ServiceGenerator.tebcallService?.doctorPromote(
                param)?.doOnRequest {
            networkState.postValue(Outcome.Runing())
        }?.map { it.message }?.doOnNext {
            networkState.postValue(Outcome.success(it))
        }?.doOnError {
            // remember the failed request so retry() can repeat it
            this.param = param
            networkState.postValue(
                    Outcome.failure(it)
            )
        }
    }


    fun refresh() {

    }

    fun retry() {
        param?.let { item ->
            getItem(item)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({
            }, {
            })
        }
    }

}
