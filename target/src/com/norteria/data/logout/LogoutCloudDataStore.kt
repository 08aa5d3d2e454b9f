package com.norteria.data.logout

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.norteria.common.util.Outcome
import com.norteria.data.ItemDataStore
import com.norteria.data.model.LogoutData
import com.norteria.data.net.ServiceGenerator

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LogoutCloudDataStore : ItemDataStore<LogoutData> {

    private var param: String? = null
    val networkState = MutableLiveData<Outcome<LogoutData>>()
    private val gson = Gson()

    /**
     * The call starts only on subscription, and returns null when tebcallService is null. Every
     * stage reports to networkState, which postValue makes safe to update off the main thread.
     */
    override fun getItem(param: String): Flowable<LogoutData>? {

        return ServiceGenerator.tebcallService?.logout(param)?.doOnRequest {
            networkState.postValue(Outcome.Runing())
        }?.map { response ->
            LogoutData(response.message)
        }?.doOnNext {
            networkState.postValue(Outcome.success(it))
        }?.doOnError {
            // remember the failed request so retry() can replay it
            this@LogoutCloudDataStore.param = param
            networkState.postValue(Outcome.failure(it))
        }
    }

    /**
     * Replays only a request that failed. Its empty error handler relies on networkState to
     * surface the failure.
     */
    fun retry() {
        param?.let {
            getItem(it)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({}, {})
        }
    }

    fun refresh() {

    }
}
