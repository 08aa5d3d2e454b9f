package com.norteria.data.userid_to_doctorid

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.norteria.common.util.Outcome
import com.norteria.data.ItemDataStore
import com.norteria.data.model.UserIdToDoctorData
import com.norteria.data.net.ServiceGenerator
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Cloud store that converts a user id to a doctor id and reports each request's progress through
 * networkState.
 */
class UserIdToDoctorIdCloudDataStore() : ItemDataStore<UserIdToDoctorData> {
    private val gson = Gson()

    val networkState: MutableLiveData<Outcome<UserIdToDoctorData>> = MutableLiveData()

    override fun getItem(param: String): Flowable<UserIdToDoctorData>? {

        // The !! throws a NullPointerException when tebcallService is not set. A null call result
        // makes getItem return null.
        val networkObservable = ServiceGenerator.tebcallService!!.convertUserIdToDoctorId(param)

        return networkObservable
                ?.doOnRequest {
                    networkState.postValue(Outcome.Runing())
                }
                ?.map {
                    // Only the response's message is kept.
                    return@map UserIdToDoctorData(it.message)
                }
                ?.doOnNext { taskList ->
                    networkState.postValue(Outcome.success(taskList))
                }?.doOnError {
                    // remembered on failure so retry() can re-run the request
                    this.param = param
                    networkState.postValue(Outcome.failure(it))
                }
    }

    /**
     * Set only inside doOnError, so retry() does nothing until a request has failed.
     */
    private var param: String? = null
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
