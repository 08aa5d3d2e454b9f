/*
 * Loads a consultation's detail, posts replies to it and uploads attached files, all through one
 * ViewModel. Detail and reply results do not come back through the empty consumers passed to the
 * interactors. They surface as each cloud data store's networkState, which the two refresh-state
 * LiveData switch onto. The numberRequest field records which of the two requests ran last, so
 * that retry and refresh reach the matching store. Uploads skip the interactors, call the service
 * directly, and report success through the response LiveData.
 */
package com.norteria.jou.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.google.gson.Gson
import com.norteria.common.util.Outcome
import com.norteria.common.util.ProgressRequestBody
import com.norteria.common.util.setUrlEncoderNameFile
import com.norteria.data.consultion_detail.ConsultionDetailCloudDataStore
import com.norteria.data.consultion_detail.ConsultionDetailDataRepository
import com.norteria.data.consultion_detail.ConsultionDetailDataStoreFactory
import com.norteria.data.datalayer.datasource.article.ReplyDataRepository
import com.norteria.data.model.DataUpload
import com.norteria.data.model.consultion_detail.ChildsItemData
import com.norteria.data.model.consultion_detail.ConsultionDetailData
import com.norteria.data.net.ServiceGenerator
import com.norteria.data.reply.ReplyCloudDataStore
import com.norteria.data.reply.ReplyDataStoreFactory
import com.norteria.data.request.ConsultionDetailRequest
import com.norteria.data.request.GetRecordDetailRequest
import com.norteria.data.request.ReplyRequest
import com.norteria.domain.interactor.GetConsultionDetail
import com.norteria.domain.interactor.SetReply
import com.norteria.domain.model.consultion_detail.ChildsItemEntity
import com.norteria.domain.model.consultion_detail.ConsultionDetailEntity
import com.norteria.jou.helper.Consts
import com.norteria.jou.mapper.consultion_detail_mapper.ChildsItemMapper
import com.norteria.jou.mapper.consultion_detail_mapper.ConsultionDetailMapper
import com.norteria.jou.model.consultion_detail.ChildsItem
import com.norteria.jou.model.consultion_detail.ConsultionDetail
import com.norteria.simpletebcall.response.UploadResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody
import java.io.File
import java.util.UUID

class ConsultionDetailReplyViewModel(private val getAdviceDetail: GetConsultionDetail,
                                     private val setReply: SetReply,
                                     private val adviceDetailMapper: ConsultionDetailMapper,
                                     private val replyMapper: ChildsItemMapper) : BaseViewModel() {


    /**
     * The cast throws ClassCastException unless the interactor's repository is a
     * ConsultionDetailDataRepository; it is needed to reach the factory whose LiveData holds the
     * current detail data store.
     */
    private val consultionDetailSourceFactory: ConsultionDetailDataStoreFactory =
            (getAdviceDetail.adviseDetailEntityRepository as ConsultionDetailDataRepository).adviceDetailDataStoreFactory


    /**
     * Same cast rule for replies: the SetReply repository must be a ReplyDataRepository to expose
     * its reply data store factory.
     */
    private val replySourceFactory: ReplyDataStoreFactory =
            (setReply.replyRepository as ReplyDataRepository).replyDataStoreFactory

    /**
     * 0 means the last request was getDialog and 1 means setReply. getAdviceDetail leaves the
     * value unchanged.
     */
    private var numberRequest: Int = 0
    /**
     * Being a getter, each read builds a new switchMap LiveData, so an observer should keep the
     * instance it reads once. When the factory emits a new data store, the result follows that
     * store's networkState.
     */
    val consultionDetailRefreshState: LiveData<Outcome<ConsultionDetailData>>
        get() = Transformations.switchMap<ConsultionDetailCloudDataStore, Outcome<ConsultionDetailData>>(
                consultionDetailSourceFactory.consultionDetailDataSourceLiveData
        ) {
            it.networkState
        }

    val replyRefreshState: LiveData<Outcome<ChildsItemData>>
        get() = Transformations.switchMap<ReplyCloudDataStore, Outcome<ChildsItemData>>(
                replySourceFactory.replyDataSourceLiveData
        ) {
            it.networkState
        }

    /**
     * The factory LiveData must already hold a data store, or !! throws. For example, after
     * setReply the value is 1 and the reply store retries.
     */
    override fun retry() {
        if (numberRequest == 0)
            consultionDetailSourceFactory.consultionDetailDataSourceLiveData.value!!.retry()
        else
            replySourceFactory.replyDataSourceLiveData.value!!.retry()
    }

    override fun refresh() {
        if (numberRequest == 0)
            consultionDetailSourceFactory.consultionDetailDataSourceLiveData.value!!.refresh()
        else
            replySourceFactory.replyDataSourceLiveData.value!!.refresh()
    }

    /**
     * Each Triple fills only the slot for the kind of result it carries. In this class only
     * uploadFiles sets the value, filling the DataUpload slot and leaving the other two null.
     */
    private val response = MutableLiveData<Outcome<Triple<ConsultionDetail?, ChildsItem?, DataUpload?>>>()
    private var gson = Gson()
    private val uploadDisposables = CompositeDisposable()
    /**
     * Random for each ViewModel instance; restGuid swaps in a fresh value.
     */
    var uuid: String = UUID.randomUUID().toString()

    fun response(): MutableLiveData<Outcome<Triple<ConsultionDetail?, ChildsItem?, DataUpload?>>> = response

    /**
     * A goalId above 0 sends a GetRecordDetailRequest with both ids as strings. For example, (12,
     * 0) sends ConsultionDetailRequest(12).
     */
    fun getDialog(consultionId: Int, goalId: Int) {
        numberRequest = 0
        var param: String
        if (goalId > 0) {
            param = gson.toJson(GetRecordDetailRequest(consultionId.toString(), goalId.toString()))
        } else {
            param = gson.toJson(ConsultionDetailRequest(consultionId))
        }
        getAdviceDetail.execute(Consumer<ConsultionDetailEntity> {
        }, Consumer {
        }, param)
    }

    fun setReply(replyRequest: ReplyRequest)

    {
        numberRequest = 1
        setReply.execute(Consumer<ChildsItemEntity> {
        }, Consumer {
        }, gson.toJson(replyRequest))
    }

    /**
     * The "file" and "entity" parts are added only when the file exists. ProgressRequestBody
     * reports upload progress to view while the body is written.
     */
    fun uploadFiles(file: File, entity: String, view: ProgressRequestBody.UploadCallbacks) {
        val parts = ArrayList<MultipartBody.Part>()
        if (file.exists()) {
            val requestFile = ProgressRequestBody(file, view)
            Log.d("@@@", "uploadImages:" + file.name + "##" + file.extension)
            val body1 = MultipartBody.Part.createFormData("file", file.name.setUrlEncoderNameFile(), requestFile)
            val body2 = MultipartBody.Part.createFormData("entity", entity)
            parts.add(body1)
            parts.add(body2)
        }
        // If tebcallService is null the safe calls skip the request, so neither callback runs.
        // Network work runs on the io scheduler and results arrive on the main thread.
        ServiceGenerator.tebcallService?.uploadFile(parts)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribe(Consumer<UploadResponse> {
                    Log.d("@#@@@@@", "")
                    // The DataUpload takes the server message, the entity and the local file path,
                    // so observers can link the result to the file.
                    response.value = Outcome.success(Triple(null, null, DataUpload(it.message, entity, Consts.NAME, 0, file.path)))
                }, Consumer {
                    Log.d("wshdklwj", "ewq;kljr")
                    view.onErrorUpload()
                })?.let { uploadDisposables.add(it) }

    }

    /**
     * Builds the same request as getDialog but does not reset numberRequest, so retry and refresh
     * keep targeting the store of the last getDialog or setReply call.
     */
    fun getAdviceDetail(consultionId: Int, goalId: Int) {
        var param: String
        if (goalId > 0) {
            param = gson.toJson(GetRecordDetailRequest(consultionId.toString(), goalId.toString()))
        } else {
            param = gson.toJson(ConsultionDetailRequest(consultionId))
        }
        getAdviceDetail.execute(Consumer<ConsultionDetailEntity> { }, Consumer {}, param)
    }


    /**
     * Disposes both interactors and any pending upload so their work stops when the ViewModel is cleared.
     */
    override fun onCleared() {
        uploadDisposables.dispose()
        getAdviceDetail.dispose()
        setReply.dispose()
    }

    fun restGuid() {
        uuid = UUID.randomUUID().toString()
    }


}
