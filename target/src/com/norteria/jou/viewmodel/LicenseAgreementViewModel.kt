package com.norteria.jou.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.google.gson.Gson
import com.norteria.common.util.Outcome
import com.norteria.data.license_agreement.GetLicenseDataRepository
import com.norteria.data.license_agreement.SetLicenseDataRepository
import com.norteria.data.model.AgreementData
import com.norteria.data.model.DataUpload
import com.norteria.data.request.LicenseAgreementRequest
import com.norteria.domain.interactor.GetLicenseAgreement
import com.norteria.domain.interactor.SetLicenseAgreement
import com.norteria.jou.model.DoctorGetProfile
import com.norteria.jou.model.DoctorSetProfile

import io.reactivex.functions.Consumer

class LicenseAgreementViewModel(private val getLicenseAgreement: GetLicenseAgreement, private val setLicenseAgreement: SetLicenseAgreement) : BaseViewModel() {

    // 0 when the last request was the get request, 1 when it was the set request
    private var numberRequest: Int = 0

    /**
     * The cast throws ClassCastException while the view model is built if the interactor holds
     * another repository type; the factory is needed to reach the data source.
     */
    private val getSourceFactory = (getLicenseAgreement.licenseAgreementEntityRepository as GetLicenseDataRepository).getLicenseDataStoreFactory

    private val setSourceFactory = (setLicenseAgreement.licenseAgreementEntityRepository as SetLicenseDataRepository).setLicenseDataStoreFactory

    private val gson = Gson()

    private val response: MutableLiveData<Outcome<Triple<DoctorGetProfile, DoctorSetProfile, DataUpload>>> = MutableLiveData()

    fun getLicenseRefreshState(): LiveData<Outcome<AgreementData>> {
        // switchMap follows whichever data source the factory LiveData currently holds, so the
        // state keeps tracking a replaced source; each call returns a new LiveData.
        return Transformations.switchMap(getSourceFactory.getLicenseDataSourceLiveData, { it.networkState })
    }

    fun getLicenseSetRefreshState(): LiveData<Outcome<AgreementData>> {
        return Transformations.switchMap(setSourceFactory.setLicenseDataSourceLiveData, { it.networkState })
    }

    fun response() = response

    fun getLicenseAgreement() {
        numberRequest = 0
        getLicenseAgreement.execute(Consumer {

        }, Consumer {

        }, "")
    }

    fun setLicenseAgreement(request: LicenseAgreementRequest) {
        numberRequest = 1
        setLicenseAgreement.execute(Consumer {

        }, Consumer {

        }, gson.toJson(request))
    }

    override fun onCleared() {
        getLicenseAgreement.dispose()
        setLicenseAgreement.dispose()
    }

    override fun retry() {
        // Only the most recent request is retried; its source LiveData must already hold a value
        // or !! throws.
        if (numberRequest == 0) {
            getSourceFactory.getLicenseDataSourceLiveData.value!!.retry()
        } else {
            setSourceFactory.setLicenseDataSourceLiveData.value!!.retry()
        }
    }

    override fun refresh() {
        if (numberRequest == 0) {
            getSourceFactory.getLicenseDataSourceLiveData.value!!.refresh()
        } else {
            setSourceFactory.setLicenseDataSourceLiveData.value!!.refresh()
        }
    }

}
