package com.norteria.data.license_agreement

import androidx.lifecycle.MutableLiveData

import com.norteria.common.util.Outcome
import com.norteria.data.ItemDataStore
import com.norteria.data.model.AgreementData
import com.norteria.data.net.ServiceGenerator

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SetLicenseAgreementCloudDataStore : ItemDataStore<AgreementData> {

    private var param: String? = null
    val networkState = MutableLiveData<Outcome<AgreementData>>()

    /**
     * Nothing is sent until the returned Flowable is subscribed. Progress, result and error are
     * reported through networkState. Null comes back when tebcallService is null.
     */
    override fun getItem(param: String): Flowable<AgreementData>? {

        return ServiceGenerator.tebcallService?.setLicense(param)?.doOnRequest {
            networkState.postValue(Outcome.Runing())
        }?.map { response ->
            AgreementData(response.message)
        }?.doOnNext {
            networkState.postValue(Outcome.success(it))
        }?.doOnError {
            // remember the failed request so retry() can replay it
            this@SetLicenseAgreementCloudDataStore.param = param
            networkState.postValue(Outcome.failure(it))
        }
    }

    /**
     * Does nothing unless an earlier request failed. Its errors are swallowed here because
     * networkState already carries them.
     */
    fun retry() {
        param?.let {
            getItem(it)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({}, {})
        }
    }

    fun refresh() {

    }
}
