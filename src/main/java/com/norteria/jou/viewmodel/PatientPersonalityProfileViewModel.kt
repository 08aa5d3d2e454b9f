/*
 * Backs a patient profile screen with three operations: loading the profile, saving
 * personality-profile changes and uploading one file with progress. Loading and saving go through
 * domain interactors, and numberRequest records which of them ran last so retry and refresh reach
 * the matching data source. The data-store factories are taken from the interactors' repositories
 * at construction, and each RefreshState method follows the factory's current source through
 * switchMap. Upload results are posted to the shared response LiveData, and onCleared disposes
 * both interactors and the upload subscription.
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
import com.norteria.common.util.setUrlEncoderNameFile
import com.norteria.data.db.FileSaveDao
import com.norteria.data.get_patient_profile.GetPatientProfileDataRepository
import com.norteria.data.get_patient_profile.GetPatientProfileDataStoreFactory
import com.norteria.data.model.DataUpload
import com.norteria.data.model.PatientGetProfileData
import com.norteria.data.model.PatientSetProfileData
import com.norteria.data.net.ServiceGenerator
import com.norteria.data.request.PatientSetPersonalityProfileRequest
import com.norteria.data.set_patient_profile.SetPatientPersonalityProfileDataRepository
import com.norteria.data.set_patient_profile.SetPatientPersonalityProfileDataStoreFactory
import com.norteria.domain.interactor.GetPatientProfile
import com.norteria.domain.interactor.SetPatientPersonalityProfile
import com.norteria.jou.mapper.PatientGetProfileMapper
import com.norteria.jou.mapper.PatientSetProfileMapper
import com.norteria.jou.model.PatientGetProfile
import com.norteria.jou.model.PatientSetProfile
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody
import java.io.File

class PatientPersonalityProfileViewModel(
    private val getPatientProfile: GetPatientProfile,
    private val patientGetProfileMapper: PatientGetProfileMapper,
    private val setPatientProfile: SetPatientPersonalityProfile,
    private val patientSetProfileMapper: PatientSetProfileMapper
) : BaseViewModel() {

  private val getSourceFactory: GetPatientProfileDataStoreFactory = (getPatientProfile.patientGetProfileRepository as GetPatientProfileDataRepository).getPatientProfileDataStoreFactory
  private val setSourceFactory: SetPatientPersonalityProfileDataStoreFactory = (setPatientProfile.patientSetProfileEntityRepository as SetPatientPersonalityProfileDataRepository).setPatientPersonalityProfileDataStoreFactory
  private val gson = Gson()

  // 0 after getProfile(), 1 after setProfile(); selects the data store used by retry/refresh
  private var numberRequest = 0

  /**
   * In the code here only uploadFiles writes this, filling just the third slot of the Triple and
   * leaving the profile slots null.
   */
  private val response: MutableLiveData<Outcome<Triple<PatientGetProfile?, PatientSetProfile?, DataUpload?>>> = MutableLiveData()

  private var uploadDisposable: Disposable? = null

  /**
   * Requires the chosen factory LiveData to already hold a source, otherwise the non-null
   * assertion throws; with the default flag of 0 the load source is retried even if nothing has
   * run yet.
   */
  override fun retry() {
    if (numberRequest == 0) {
      getSourceFactory.patientGetProfileDataSourceLiveData.value!!.retry()
    } else {
      setSourceFactory.patientPersonalitySetProfileDataSourceLiveData.value!!.retry()
    }
  }

  override fun refresh() {
    if (numberRequest == 0) {
      getSourceFactory.patientGetProfileDataSourceLiveData.value!!.refresh()
    } else {
      setSourceFactory.patientPersonalitySetProfileDataSourceLiveData.value!!.refresh()
    }
  }

  /**
   * Each call builds a new switchMap LiveData, so observers follow whichever data source the
   * factory emits next and receive that source's network state.
   */
  fun getProfileRefreshState(): LiveData<Outcome<PatientGetProfileData>> {
    return Transformations.switchMap(getSourceFactory.patientGetProfileDataSourceLiveData) {
      it.networkState
    }
  }

  fun getProfileSetRefreshState(): LiveData<Outcome<PatientSetProfileData>> {
    return Transformations.switchMap(setSourceFactory.patientPersonalitySetProfileDataSourceLiveData) {
      it.networkState
    }
  }

  fun response(): MutableLiveData<Outcome<Triple<PatientGetProfile?, PatientSetProfile?, DataUpload?>>> {
    return response
  }

  /**
   * The flag is set before execute so a later retry or refresh targets the load source; the
   * interactor gets an empty string as its parameter, and both consumers discard what they
   * receive.
   */
  fun getProfile() {
    numberRequest = 0
    getPatientProfile.execute(Consumer { value ->

    }, Consumer { throwable ->
    }, "")
  }

  /**
   * Marks response as running, builds a multipart body and sends it, reporting byte progress and
   * errors to view.
   */
  fun uploadFiles(dao: FileSaveDao, file: File, entity: String, name: String, reqCode: Int, view: ProgressRequestBody.UploadCallbacks) {
    response.value = Outcome.Runing()
    val parts: MutableList<MultipartBody.Part> = mutableListOf()

    // When the file is missing no parts are added, and the request is still sent with an empty
    // list.
    if (file.exists()) {
      val reqBody = ProgressRequestBody(file, view)
      Log.d("@@@", "uploadImages: in file mojoode ")
      // The file name is passed through setUrlEncoderNameFile before use as the part's file name,
      // and ProgressRequestBody streams the file while calling back into view.
      parts.add(MultipartBody.Part.createFormData("file", file.name.setUrlEncoderNameFile(), reqBody))
      parts.add(MultipartBody.Part.createFormData("entity", entity))
    }


    // If tebcallService is null the chain stops, no request is made and response stays in the
    // running state; observing on the main thread lets the callbacks assign LiveData.value
    // directly.
    uploadDisposable = ServiceGenerator.tebcallService?.uploadFile(parts)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({
      // Example: uploading a file from /sdcard/a.jpg with reqCode 3 posts a DataUpload holding the
      // server message, the given entity and name, 3, that path and Constants.FILE_PRE_EXIST.
      response.value = Outcome.Success(
          Triple(
              null,
              null,
              DataUpload(
                  it.message,
                  entity,
                  name,
                  reqCode,
                  file.path,
                  Constants.FILE_PRE_EXIST
              )
          ))

    }, {
      Log.d("dslkjd.", "sojdodl")
      // Failure goes only to the view callback; response is not changed from running.
      view.onErrorUpload()
    })
  }

  /**
   * Sets the flag to 1 so retry and refresh target the save source, then passes the request to the
   * interactor as a Gson JSON string.
   */
  fun setProfile(request: PatientSetPersonalityProfileRequest) {
    numberRequest = 1
    val json = gson.toJson(request)
    setPatientProfile.execute(Consumer { value ->

    }, Consumer { throwable ->
    }, json)

  }

  /**
   * Disposing the interactors and the upload subscription here stops their callbacks from writing
   * LiveData after the view model is gone.
   */
  override fun onCleared() {
    setPatientProfile.dispose()
    getPatientProfile.dispose()
    uploadDisposable?.dispose()
  }

}
