/*
 * Fetches patient promote data from the remote service as a Flowable and mirrors each request
 * stage into networkState for observers. getItem posts running when items are requested, success
 * for each emission and failure on error; on error it also stores the parameter, which retry later
 * replays.
 */
package com.norteria.data.patient_promote

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.norteria.common.util.Outcome
import com.norteria.data.ItemDataStore
import com.norteria.data.model.PatientPromoteData
import com.norteria.data.net.ServiceGenerator

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PatientPromoteCloudDataStore : ItemDataStore<PatientPromoteData> {
    val networkState = MutableLiveData<Outcome<PatientPromoteData>>()
    private var param: String? = null


    override fun getItem(param: String): Flowable<PatientPromoteData>? {

        val service = ServiceGenerator.tebcallService
        // Evaluates to null when ServiceGenerator has no service, so the caller gets a null
        // Flowable instead of a stream.
        return service?.patientPromote(param)
            ?.doOnRequest {
                // postValue is used because the chain may run off the main thread, as retry
                // subscribes on Schedulers.io().
                networkState.postValue(Outcome.Runing())
            }
            ?.map { it.message }
            ?.doOnNext {
                networkState.postValue(Outcome.success(it))
            }
            ?.doOnError {
                // Remember the failed request so retry() can repeat it
                this.param = param
                networkState.postValue(Outcome.failure(it))
            }
    }

    private val gson = Gson()

    fun retry() {
        param?.let {
            getItem(it)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                }, {})
        }
    }


    fun refresh() {

    }
}
