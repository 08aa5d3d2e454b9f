/*
 * Runs a doctor's profile screen: it loads the profile, saves it, and uploads a file with progress
 * reports. getProfile and setProfile start their interactors with empty callbacks, so results come
 * back only through the network-state LiveData. getProfileRefreshState and
 * getProfileSetRefreshState provide that LiveData by following whichever data store each factory
 * holds. retry and refresh act on the store of the last request kind, which must already be a
 * cloud store. uploadFiles posts Running and then Success into the shared response LiveData, and
 * it reports failures only to the view callback.
 */
package com.norteria.jou.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.google.gson.Gson
import com.norteria.common.util.Constants
import com.norteria.common.util.Outcome
import com.norteria.common.util.ProgressRequestBody
import com.norteria.common.util.isImagePattern
import com.norteria.common.util.setUrlEncoderNameFile
import com.norteria.data.db.FileSaveDao
import com.norteria.data.get_doctor_profile.GetDoctorProfileCloudDataStore
import com.norteria.data.get_doctor_profile.GetDoctorProfileDataRepository
import com.norteria.data.get_doctor_profile.GetDoctorProfileDataStoreFactory
import com.norteria.data.model.DataUpload
import com.norteria.data.model.DoctorGetProfileData
import com.norteria.data.model.DoctorSetProfileData
import com.norteria.data.model.FileSaved
import com.norteria.data.net.ServiceGenerator
import com.norteria.data.request.DoctorSetProfileRequest
import com.norteria.data.set_doctor_profile.SetDoctorProfileCloudDataStore
import com.norteria.data.set_doctor_profile.SetDoctorProfileDataRepository
import com.norteria.data.set_doctor_profile.SetDoctorProfileDataStoreFactory
import com.norteria.domain.interactor.GetDoctorProfile
import com.norteria.domain.interactor.SetDoctorProfile
import com.norteria.jou.mapper.DoctorGetProfileMapper
import com.norteria.jou.mapper.DoctorSetProfileMapper
import com.norteria.jou.model.DoctorGetProfile
import com.norteria.jou.model.DoctorSetProfile
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlin.io.extension
import okhttp3.MultipartBody

class DoctorProfileViewModel constructor(private val getDoctorProfile: GetDoctorProfile, private val doctorGetProfileMapper: DoctorGetProfileMapper,
                                          private val setDoctorProfile: SetDoctorProfile, private val doctorSetProfileMapper: DoctorSetProfileMapper) : BaseViewModel() {
    /**
     * The factory is reached by casting the interactor's repository to the concrete data
     * repository, so construction throws ClassCastException if a different repository
     * implementation is injected.
     */
    private val getSourceFactory: GetDoctorProfileDataStoreFactory =
        (getDoctorProfile.doctorGetProfileRepository as GetDoctorProfileDataRepository).getDoctorProfileDataStoreFactory
    private val setSourceFactory: SetDoctorProfileDataStoreFactory =
        (setDoctorProfile.doctorSetProfileEntityRepository as SetDoctorProfileDataRepository).setDoctorProfileDataStoreFactory
    // 0 = last request was getProfile, 1 = setProfile; selects the source for retry/refresh
    private var numberRequest = 0

    /**
     * Turns the set-profile request into the JSON string that SetDoctorProfile.execute takes as
     * its parameter.
     */
    private var gson = Gson()
    /**
     * Each Triple has one slot per result kind; in this class only uploads post here, filling the
     * third slot and leaving the first two null.
     */
    private val response = MutableLiveData<Outcome<Triple<DoctorGetProfile?,DoctorSetProfile?,DataUpload?>>>()
    /**
     * Keeps every upload subscription so that onCleared can cancel uploads still in flight.
     */
    private val uploadDisposables = CompositeDisposable()

    /**
     * For example, after setProfile has set numberRequest to 1, retry resends through the set
     * store rather than the get store; the factory's current value must be a cloud store, or the
     * cast throws.
     */
    override fun retry() {
        if (numberRequest == 0) {
            (getSourceFactory.doctorGetProfileDataSourceLiveData.value as GetDoctorProfileCloudDataStore).retry()
        } else {
            (setSourceFactory.doctorSetProfileDataSourceLiveData.value as SetDoctorProfileCloudDataStore).retry()
        }
    }

    override fun refresh() {
        if (numberRequest == 0) {
            (getSourceFactory.doctorGetProfileDataSourceLiveData.value as GetDoctorProfileCloudDataStore).refresh()
        } else {
            (setSourceFactory.doctorSetProfileDataSourceLiveData.value as SetDoctorProfileCloudDataStore).refresh()
        }
    }

    fun getProfileRefreshState(): LiveData<Outcome<DoctorGetProfileData>> {
        // switchMap re-subscribes whenever the factory posts a new data store, so observers follow
        // the current store's networkState; each call returns a new LiveData, so observe it once.
        return Transformations.switchMap(getSourceFactory.doctorGetProfileDataSourceLiveData) {
            it.networkState
        }
    }

    fun getProfileSetRefreshState(): LiveData<Outcome<DoctorSetProfileData>> {

        return Transformations.switchMap(setSourceFactory.doctorSetProfileDataSourceLiveData) {
            it.networkState
        }
    }

    fun response(): MutableLiveData<Outcome<Triple<DoctorGetProfile?,DoctorSetProfile?,DataUpload?>>> =
        response

    fun getProfile() {
        numberRequest = 0
        // Both callbacks and the parameter are empty, so the loaded profile is seen only through
        // getProfileRefreshState.
        getDoctorProfile.execute({
        }, {}, "")
    }

    fun setProfile(request: DoctorSetProfileRequest) {
        numberRequest=1
        // The outcome of saving appears only in getProfileSetRefreshState, because both callbacks
        // here are empty.
        setDoctorProfile.execute({}, {}, gson.toJson(request))
    }


    fun uploadFiles(
        dao: FileSaveDao,
        file: File,
        entity: String,
        name: String,
        reqCode: Int,
        view: ProgressRequestBody.UploadCallbacks
    ) {
        // Running is set through value, not postValue, so uploadFiles has to be called on the main
        // thread.
        response.value=
            Outcome.Runing()
        val parts: MutableList<MultipartBody.Part> = ArrayList()
        // When the file does not exist, no parts are added and the upload call still goes out with
        // an empty list.
        if (file.exists()) {

            val requestFile = ProgressRequestBody(file, view)
            Log.d("@@@", "uploadImages: in file mojoode ")
            // ProgressRequestBody wraps the file so the view receives progress while the body is
            // written; the file name passes through setUrlEncoderNameFile first.
            val body: MultipartBody.Part = MultipartBody.Part.createFormData("file", file.name.setUrlEncoderNameFile(), requestFile)

            val entityBody = MultipartBody.Part.createFormData("entity", entity)
            parts.add(body)
            parts.add(entityBody)
            // The optional name part is added only for a non-empty name.
            if (name.isNotEmpty()) {
                val nameBody = MultipartBody.Part.createFormData("name", name)
                parts.add(nameBody)
            }

        }

        // If tebcallService is null, nothing is sent and response keeps the Running value set
        // above.
        ServiceGenerator.tebcallService?.let {
            it.uploadFile(parts)
                ?.doOnNext {
                    // non-image uploads are recorded locally under the id returned by the server
                    if (!file.path.isImagePattern()) {
                        // This runs on the io thread because it sits before observeOn. If
                        // it.message is not numeric, toLong throws here, and the error reaches the
                        // onErrorUpload callback instead of the success branch.
                        dao.insert(
                            FileSaved(
                                it.message.toLong(),
                                file.name,
                                file.extension,
                                file.path
                            )
                        )
                    }
                }
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({

                    // The request's entity, name, reqCode and local path are echoed back with the
                    // server message, so the observer can match this result to the upload that
                    // produced it.
                    response.value=
                        Outcome.Success(Triple(null,null,DataUpload(it.message, entity, name, reqCode, file.path, Constants.FILE_PRE_EXIST)))

                },
                    {
                        // Errors reach only the view, and response is left at Running.
                        view.onErrorUpload()
                    })?.let { d -> uploadDisposables.add(d) }

        }

    }
    /**
     * Stops the pending profile requests and uploads when the view model is destroyed.
     */
    override fun onCleared() {
        getDoctorProfile.dispose()
        setDoctorProfile.dispose()
        uploadDisposables.dispose()
    }
}
