package com.norteria.data.apply

import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.norteria.common.util.Outcome
import com.norteria.data.ItemDataStore
import com.norteria.data.model.AdviseData
import com.norteria.data.net.ServiceGenerator
import com.norteria.data.request.ConsultionApplyMedicalAdviceRequest

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

class ConsultionApplyCloudDataStore : ItemDataStore<AdviseData> {
    override fun getItem(param: String): Flowable<AdviseData>? {
        // param is a ConsultionApplyMedicalAdviceRequest serialised as JSON; its parts are
        // re-encoded into three strings.
        val request = gson.fromJson(param, ConsultionApplyMedicalAdviceRequest::class.java)
        Log.d("@#$" , request.p.attachments)
        val p = gson.toJson(request.p)
        // Answers are keyed by id, so a repeated id keeps only its last answer; a null list sends
        // "{}".
        val answers = JSONObject()
        request?.a?.forEach {
            answers.put(it.id, it.answer)
        }
        val a = answers.toString()
        // A null d is sent as an empty string.
        val d = if (request.d != null) gson.toJson(request.d) else ""
        // Observers follow progress through networkState: Running on request, success per item,
        // failure on error.
        return ServiceGenerator.tebcallService?.applyMedicalAdvice(p, a, d)?.doOnRequest {
            networkState.postValue(Outcome.Runing())
        }?.map {
            it.message
        }?.doOnNext {
            networkState.postValue(Outcome.success(it))
        }?.doOnError {
            // keep the request so retry() can resend it
            this.param = param
            networkState.postValue(Outcome.failure(it))
        }

    }

    /**
     * Set only after an error, so retry() does nothing until a call has failed.
     */
    private var param: String? = null
    val networkState = MutableLiveData<Outcome<AdviseData>>()
    val gson = Gson()

    fun refresh() {}

    fun retry() {
        // Errors are swallowed here; results reach observers only through networkState.
        param?.let { getItem(it)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({}, {}) }
    }
}
