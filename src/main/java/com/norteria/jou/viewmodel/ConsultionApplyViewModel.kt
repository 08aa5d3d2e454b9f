/*
 * Holds the state of a consultation application form as it is filled in across screens, and runs
 * the network work for it. Its fields are filled by callers and cleared by resetViewModel, but
 * only for a new consultation. File uploads and attachment status checks both report through one
 * LiveData of Triple, where each emission fills exactly one slot: the advice, the upload response
 * or the file list. Network state for the apply flow is read from the data store factory taken
 * from the interactor's repository.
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
import com.norteria.common.util.isFilePattern
import com.norteria.common.util.isImagePattern
import com.norteria.common.util.setUrlEncoderNameFile
import com.norteria.data.apply.ConsultionApplyCloudDataStore
import com.norteria.data.apply.ConsultionApplyDataRepository
import com.norteria.data.apply.ConsultionApplyDataStoreFactory
import com.norteria.data.db.FileSaveDao
import com.norteria.data.model.AdviseData
import com.norteria.data.net.ServiceGenerator
import com.norteria.data.request.AApplyMedicalAdviceRequest
import com.norteria.data.request.ConsultionApplyMedicalAdviceRequest
import com.norteria.data.request.DApplyMedicalAdviceRequest
import com.norteria.data.request.PApplyMedicalAdviceRequest
import com.norteria.domain.interactor.ConsultionApplyMedicalAdvice
import com.norteria.domain.model.advice.AdviseEntity
import com.norteria.domain.model.question.Question
import com.norteria.jou.helper.Consts
import com.norteria.jou.mapper.AdviseMapper
import com.norteria.jou.model.Advise
import com.norteria.jou.model.consultion_final_step.DrugItem
import com.norteria.jou.model.consultion_final_step.FileItem
import com.norteria.simpletebcall.response.UploadResponse

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.UUID

import okhttp3.MultipartBody

/**
 * Needs an interactor whose applyEntityRepository is a ConsultionApplyDataRepository; the cast in
 * init throws otherwise.
 */
class ConsultionApplyViewModel(
        private val setApplyMedicalAdvice: ConsultionApplyMedicalAdvice,
        private val applyMapper: AdviseMapper) : BaseViewModel() {

    private val applySourcefactory: ConsultionApplyDataStoreFactory
    /**
     * Observers tell emissions apart by which Triple slot is non-null: uploads fill the second
     * slot and getMyStatusFile fills the third.
     */
    private val response: MutableLiveData<Outcome<Triple<Advise?, UploadResponse?, List<FileItem>?>>>
    private var gson: Gson = Gson()
    /**
     * Every upload subscription is collected here so onCleared can cancel uploads that are still
     * running.
     */
    private val uploadDisposables = CompositeDisposable()
    /**
     * Only when this equals Constants.NEW_CONSULTION does resetViewModel clear the form fields.
     */
    var newDraftEditConsultion: Int
    var categoryId = 0
    var doctorId = 0
    var consultionId = 0
    var categoryTitle = ""
    var doctorName = ""
    var price = 0
    var drSelectionType = Constants.ALL_DOCTORS
    lateinit var questions: MutableList<Question>
    var gradeId = 0
    lateinit var content: String
    var docAccess: Int
    lateinit var attachments: MutableList<FileItem>
    lateinit var drugSaved: MutableList<DrugItem>
    /**
     * An audio upload writes its returned id into this item, so it must be set before uploadFiles
     * is called with the audio section.
     */
    var audioRecording: FileItem? = null
    lateinit var uuid: String


    init {
        applySourcefactory =
                (setApplyMedicalAdvice.applyEntityRepository as ConsultionApplyDataRepository).applyDataStoreFactory
        response = MutableLiveData()
        drugSaved = mutableListOf()
        content = ""
        uuid = UUID.randomUUID().toString()
        attachments = mutableListOf()
        docAccess = 2
        questions = mutableListOf()
        newDraftEditConsultion = Constants.NEW_CONSULTION
    }

    /**
     * The getter builds a new switchMap on each access, following whichever data store the factory
     * last emitted and exposing that store's networkState.
     */
    val applyRefreshState: LiveData<Outcome<AdviseData>> get() {
        return Transformations
                .switchMap<ConsultionApplyCloudDataStore,
                        Outcome<AdviseData>>(
                        applySourcefactory.applayDataSourceLiveData,
                        { it.networkState }
                )
    }

    fun response(): MutableLiveData<Outcome<Triple<Advise?, UploadResponse?, List<FileItem>?>>> {
        return response
    }

    /**
     * The three parts are wrapped in one request and serialized with Gson, and the interactor
     * receives the resulting JSON string.
     */
    fun applyConsultion(p: PApplyMedicalAdviceRequest, a: ArrayList<AApplyMedicalAdviceRequest>?, d: ArrayList<DApplyMedicalAdviceRequest>?) {
        val request = ConsultionApplyMedicalAdviceRequest(p = p, a = a, d = d)

        setApplyMedicalAdvice.execute(
                Consumer<AdviseEntity> {

                },
                Consumer<Throwable> {

                },
                gson.toJson(request)
        )
    }

    /**
     * Relies on the factory's LiveData already holding a data store; the !! throws if it is still
     * empty.
     */
    override fun retry() {
        applySourcefactory.applayDataSourceLiveData.value!!.retry()

    }

    override fun refresh() {
        applySourcefactory.applayDataSourceLiveData.value!!.refresh()
    }

    override fun onCleared() {
        // Both the interactor's work and any pending uploads are disposed, so no callback writes
        // to response after the ViewModel is gone.
        setApplyMedicalAdvice.dispose()
        uploadDisposables.dispose()
    }

    fun uploadFiles(file: File, section: String, view: ProgressRequestBody.UploadCallbacks) {
        // If the file does not exist, parts stays empty and the upload request is still sent with
        // no parts.
        val parts = ArrayList<MultipartBody.Part>()
        if (file.exists()) {
            // The body is wrapped so the given callbacks receive upload progress for this file.
            val requestBody = ProgressRequestBody(file, view)
            Log.d("@@@", "uploadImages: in file mojoode ")

            val requestFile = file.name.setUrlEncoderNameFile()
            val body = MultipartBody.Part.createFormData(
                    "file",
                    requestFile,
                    requestBody
            )
            // Sends section as a plain form field named entity next to the file part.
            val entity = MultipartBody.Part.createFormData(
                    "entity",
                    section
            )
            parts.add(body)
            parts.add(entity)
        }
        // The call returns a nullable stream; when it is null nothing is subscribed and response
        // is not updated.
        val uploadDisposable = ServiceGenerator.tebcallService.uploadFile(parts)?.subscribeOn(
                Schedulers.io()
        )?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(
                        {

                            // audio uploads only store the returned id on the current recording
                            if (section == Consts.CONSULTION_AUDIO_UPLOAD_CODE) {
                                // The response message is parsed as an integer id, so a
                                // non-numeric message throws here. Non-audio uploads instead
                                // publish the full response.
                                audioRecording!!.id = it.message.toInt()
                            } else
                                response.value = Outcome.Success(
                                        Triple(null, it, null)
                                )
                        }
                ) {
                    response.value =
                            Outcome.failure(
                                    it
                            )
                }
        uploadDisposable?.let { uploadDisposables.add(it) }
    }

    /**
     * Updates each item's myStatues in place and then emits the same list. Image paths are always
     * marked as downloaded. File-pattern paths are marked only when the file is present on disk,
     * and every other item keeps its current status.
     */
    fun getMyStatusFile(dao: FileSaveDao, attachments: List<FileItem>) {
        for (file in attachments) {
            when {
                file.path.isImagePattern()                            -> file.myStatues = Constants.FILE_DOWNLOADED
                file.path.isFilePattern() && File(file.path).exists() -> {
                    file.myStatues = Constants.FILE_PRE_EXIST

                }
            }
        }
        response.value =
                Outcome.Success(
                        Triple(null, null, attachments)
                )
    }

    fun restGuid() {
        uuid = UUID.randomUUID().toString()

    }

    /**
     * Does nothing in draft or edit mode. Even for a new consultion it leaves uuid, categoryId,
     * doctorId, price and the other selection fields untouched; restGuid renews uuid separately.
     */
    fun resetViewModel() {
        if (newDraftEditConsultion == Constants.NEW_CONSULTION) {
            questions.clear()
            attachments.clear()
            drugSaved.clear()
            // Restores the same value that init sets.
            docAccess =
                    2
            content = ""
            gradeId = 0
            audioRecording = null
        }
    }
}
