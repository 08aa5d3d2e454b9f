/*
 * Sends a consultation draft's medical advice to the remote service and mirrors the call's
 * progress in LiveData. getItem splits the JSON request into p, a and d strings for
 * editMedicalAdvice, and the stream posts Runing, success or failure to networkState; a failed
 * request is kept for retry.
 */
package com.norteria.data.consultion_draft

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.norteria.common.util.Outcome
import com.norteria.data.ItemDataStore
import com.norteria.data.model.AdviseData
import com.norteria.data.net.ServiceGenerator
import com.norteria.data.request.ConsultionDraftMedicalAdviceRequest
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ConsultionDraftCloudDataStore : ItemDataStore<AdviseData> {

    /**
     * The stream's callbacks post to this, so observers see the updates on the main thread.
     */
    val networkState = MutableLiveData<Outcome<AdviseData>>()
    private var param: String? = null
    val gson = Gson()

    override fun getItem(param: String): Flowable<AdviseData>? {

        var adviseRequest = gson.fromJson(param, ConsultionDraftMedicalAdviceRequest::class.java)

        val p = gson.toJson(adviseRequest.p)
        // A missing a or d is sent as an empty string rather than serialized.
        val a = if (adviseRequest.a == null) "" else gson.toJson(adviseRequest.a)
        val d = if (adviseRequest.d==null) "" else gson.toJson(adviseRequest.d)



        Log.d("@@@@@", p ?: "")
        Log.d("@@@@@", a ?: "")
        Log.d("@@@@@", d ?: "")


        // The whole chain is null when tebcallService is null, so no request is made and no state
        // is posted.
        return ServiceGenerator.tebcallService?.editMedicalAdvice(p, a, d)
                ?.doOnRequest {
                    networkState.postValue(Outcome.Runing())
                }
                ?.map { it.message}
                ?.doOnNext {
                    networkState.postValue(Outcome.success(it))
                }
                ?.doOnError {
                    // keep the failed request so retry() can send it again
                    this.param = param
                    networkState.postValue(Outcome.failure(it))
                }

    }

    fun refresh() {

    }

    /**
     * Does nothing until a call has failed; errors are swallowed here and show up only through
     * networkState.
     */
    fun retry() {
        param?.let { param ->
            getItem(param)?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())?.subscribe({}, {})
        }
    }

}
