/*
 * Fetches one DoctorDetailData from the remote tebcall service's profile call and reports each
 * stage to networkState: running when items are requested, success with the unwrapped message, and
 * failure on error. On a failure the parameter is kept, so retry() can repeat the request on the
 * io scheduler with results observed on the main thread; those results reach observers only
 * through networkState.
 */
package com.norteria.data.doctordetail

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.norteria.common.util.Outcome
import com.norteria.data.ItemDataStore
import com.norteria.data.model.DoctorDetailData
import com.norteria.data.net.ServiceGenerator

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DoctorDetailCloudDataStore : ItemDataStore<DoctorDetailData> {


    private var param: String? = null

    val networkState = MutableLiveData<Outcome<DoctorDetailData>>()
    private val gson = Gson()

    /**
     * The service is read with !!, so if it is missing this call throws instead of returning null.
     */
    override fun getItem(param: String): Flowable<DoctorDetailData>? =
            ServiceGenerator.tebcallService!!.profile(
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
