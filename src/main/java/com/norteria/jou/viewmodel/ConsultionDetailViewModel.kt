/*
 * Fetches consultation details through the GetConsultionDetail interactor and uploads a single
 * file with progress callbacks. The init block casts the interactor's repository to
 * ConsultionDetailDataRepository to reach its data store factory. retry, refresh and refreshState
 * all act on the ConsultionDetailCloudDataStore held in that factory's live data. getAdviceDetail
 * picks one of two request shapes, turns it into JSON with Gson and passes it to the interactor.
 * uploadFiles builds multipart parts and subscribes to ServiceGenerator's upload call, keeping the
 * subscription in uploads so onCleared can dispose it along with the interactor.
 */
package com.norteria.jou.viewmodel

import android.util.Log
import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.google.gson.Gson
import com.norteria.common.util.Outcome
import com.norteria.common.util.ProgressRequestBody
import com.norteria.data.consultion_detail.ConsultionDetailCloudDataStore
import com.norteria.data.consultion_detail.ConsultionDetailDataRepository
import com.norteria.data.consultion_detail.ConsultionDetailDataStoreFactory
import com.norteria.data.model.consultion_detail.ConsultionDetailData
import com.norteria.data.net.ServiceGenerator
import com.norteria.data.request.ConsultionDetailRequest
import com.norteria.data.request.GetRecordDetailRequest
import com.norteria.domain.interactor.GetConsultionDetail
import com.norteria.jou.mapper.consultion_detail_mapper.ConsultionDetailMapper
import com.norteria.jou.model.consultion_detail.ConsultionDetail
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.ArrayList
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ConsultionDetailViewModel(private val getAdviceDetail: GetConsultionDetail,
                                private val adviceDetailMapper: ConsultionDetailMapper) : BaseViewModel() {

    private val response: MutableLiveData<Outcome<ConsultionDetail>> = MutableLiveData()

    private val sourceFactory: ConsultionDetailDataStoreFactory
    private var gson: Gson
    private val uploads = CompositeDisposable()

    init {
        // The cast throws ClassCastException if the interactor holds any other repository type, so
        // this view model only works with ConsultionDetailDataRepository.
        sourceFactory = (getAdviceDetail.adviseDetailEntityRepository as ConsultionDetailDataRepository).adviceDetailDataStoreFactory
            gson = Gson()
    }

    fun response(): MutableLiveData<Outcome<ConsultionDetail>> {
        return response
    }

    override fun retry() {
        // The !! throws NullPointerException if the factory has not yet published a data store, so
        // retry may only be called after one exists.
        sourceFactory.consultionDetailDataSourceLiveData.value!!.retry()
    }

    override fun refresh() {
        // Same precondition as retry: the factory's live data must already hold a data store.
        sourceFactory.consultionDetailDataSourceLiveData.value!!.refresh()
    }

    /**
     * Each read builds a new switchMap LiveData, so an observer should keep the instance it got.
     * When the factory emits a new data store, observers are switched to that store's
     * networkState.
     */
    val refreshState: LiveData<Outcome<ConsultionDetailData>> get() {
        return Transformations.switchMap(sourceFactory.consultionDetailDataSourceLiveData,
            Function<ConsultionDetailCloudDataStore, LiveData<Outcome<ConsultionDetailData>>> {
                it.networkState
            }
        )
    }

    /**
     * A positive goalId selects the record request, with both ids as strings. For example, (12, 3)
     * serializes GetRecordDetailRequest("12", "3"). A goalId of 0 or less gives
     * ConsultionDetailRequest(12), which keeps the id as an Int.
     */
    fun getAdviceDetail(consultionId: Int, goalId: Int) {
        var param = ""
        if(goalId>0){
            param  = gson.toJson(GetRecordDetailRequest(consultionId.toString(),goalId.toString()))
        }else{
            param = gson.toJson(ConsultionDetailRequest(consultionId))
        }

        // The JSON string goes to the interactor as its parameter, after the success and error
        // callbacks.
        return getAdviceDetail.execute({
        }, {
        }, param)
    }

    fun uploadFiles(file: File, section: String, view: ProgressRequestBody.UploadCallbacks){
        // create list of file parts (photo, video, ...)
        val parts = ArrayList<MultipartBody.Part>()

        file.also {
            // If the file does not exist, parts stays empty and the upload call below is still
            // made with an empty list.
            if (it.exists()) {

                // Wrapping the file in ProgressRequestBody hands the caller's UploadCallbacks to
                // the request body while it is written.
                val _file: RequestBody = ProgressRequestBody(it, view)
                Log.d("@@@","uploadImages: in file mojoode ")

                // create multipart
                val aFile = MultipartBody.Part.createFormData("file", it.name, _file)
                // "file" and "entity" are the form field names sent to the server; section travels
                // as a plain text field beside the file.
                val _section = MultipartBody.Part.createFormData("entity",section)

                // add the uploadable to multipart
                parts.add(aFile)
                parts.add(_section)
            }
        }
        // If tebcallService is null, no request is made and nothing is added to uploads. Otherwise
        // the call runs on the io scheduler and is observed on the main thread. Success is ignored
        // and failures are only logged.
        ServiceGenerator.tebcallService?.uploadFile(parts)?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ }, { Log.e("@@@", "uploadFiles failed", it) })
            ?.let { uploads.add(it) }

    }
    /**
     * Disposing uploads cancels any upload still in flight; after dispose, the CompositeDisposable
     * disposes anything later added to it.
     */
    override fun onCleared() {
        getAdviceDetail.dispose()
        uploads.dispose()
    }
}
