package com.norteria.data.message

import androidx.lifecycle.MutableLiveData
import com.norteria.common.util.Outcome
import com.norteria.data.ItemDataStore
import com.norteria.data.model.HomeUserData
import com.norteria.data.net.ServiceGenerator
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HomeUserCloudDataStore : ItemDataStore<HomeUserData> {

    private var param: String? = null

    /**
     * Returns null when tebcallService is null. The param is stored only on error, so retry() does
     * nothing until a request has failed.
     */
    override fun getItem(param: String): Flowable<HomeUserData>? {
        return ServiceGenerator.tebcallService?.getHomeUser(param)
            ?.doOnRequest{
                networkState.postValue(Outcome.Runing())}
            ?.map { it.message }
            ?.doOnNext{
            networkState.postValue(Outcome.success(it))}
            ?.doOnError{
                // remembered so that retry() can repeat the request
                this.param = param
            networkState.postValue(Outcome.failure(it))}

    }

    val networkState = MutableLiveData<Outcome<HomeUserData>>()

    /**
     * Repeats the last failed request. Callers see the result only through networkState, because
     * this subscriber ignores both outcomes.
     */
    fun retry() {
        param?.let {
            getItem(it)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({

                }, {

                })
        }
    }

    fun refresh() {

    }

}
