/*
 * Sends a Firebase token to the remote service and reports the returned list of token records
 * through networkState. Unlike the dossier store, it posts no running state, only success or
 * failure. A failed call keeps its token so retry can send it again.
 */
package com.norteria.data.firebase

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.norteria.common.util.Outcome
import com.norteria.data.ItemDataStore
import com.norteria.data.model.FirebaseTokenData
import com.norteria.data.net.ServiceGenerator
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FirebaseTokenCloudDataStore : ItemDataStore<List<FirebaseTokenData>> {

    /**
     * Observers read success or failure here; postValue allows updates from the worker thread.
     */
    val networkState = MutableLiveData<Outcome<List<FirebaseTokenData>>>()

    private val gson = Gson()

    override fun getItem(param: String): Flowable<List<FirebaseTokenData>>? {

        // Returns null when tebcallService is null, so nothing is sent or posted.
        return ServiceGenerator.tebcallService
                ?.sendFirebaseTokenToServer(param)
                ?.map { it.message }
                ?.doOnNext {
                    networkState.postValue(Outcome.success(it))
                }
                ?.doOnError {
                    // Set only on error, so retry resends the last failed token and does nothing
                    // before one.
                    this.param = param
                    networkState.postValue(Outcome.failure(it))
                }
    }

    fun refresh() {

    }

    private var param: String? = null

    /**
     * Results are discarded; the outcome reaches observers only through networkState.
     */
    fun retry() {
        param?.let {
            getItem(it)
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe(
                            { res ->
                            },
                            { throwable ->

                            }
                    )
        }
    }
}
