package com.norteria.jou.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

import com.google.gson.Gson
import com.norteria.common.util.Outcome
import com.norteria.common.util.ProgressRequestBody
import com.norteria.common.util.setUrlEncoderNameFile
import com.norteria.data.inform.InformDataRepository
import com.norteria.data.inform.InformDataStoreFactory
import com.norteria.data.model.InformData
import com.norteria.data.net.ServiceGenerator
import com.norteria.data.request.InformRequest
import com.norteria.domain.interactor.SetInform
import com.norteria.jou.helper.Consts
import com.norteria.jou.mapper.InformMapper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody
import java.io.File

/**
 * State holder of the add-article screen: uploads the article's image, sends the article and
 * exposes the network state of the inform request; the screen maps a success itself.
 */
class InformViewModel(private val setInform: SetInform, private val informMapper: InformMapper) :
    BaseViewModel() {

    /**
     * Throws ClassCastException at construction unless the interactor's repository is an
     * InformDataRepository.
     */
    private val sourceFactory: InformDataStoreFactory =
        (setInform.informEntityRepository as InformDataRepository).informDataStoreFactory

    private val gson = Gson()

    private val uploadDisposables = CompositeDisposable()

    /** The server's id of the uploaded image, sent as the article's thumbnail; "" until one is uploaded. */
    var thumbnail = ""

    /**
     * Follows the network state of the latest data store the factory has published.
     */
    val refreshState: LiveData<Outcome<InformData>> =
        Transformations.switchMap(sourceFactory.informDataSourceLiveData) { it.networkState }

    /** Sends the article as JSON; the answer arrives through [refreshState]. */
    fun inform(request: InformRequest) {
        setInform.execute({}, {}, gson.toJson(request))
    }

    /**
     * Uploads [file] as an article image (entity Consts.ARTICLE_UPLOAD_CODE); [view] is told the
     * progress, and [thumbnail] takes the id the server answers. A failed upload calls onErrorUpload.
     */
    fun uploadImage(file: File, view: ProgressRequestBody.UploadCallbacks) {
        val parts = listOf(
            MultipartBody.Part.createFormData("file", file.name.setUrlEncoderNameFile(), ProgressRequestBody(file, view)),
            MultipartBody.Part.createFormData("entity", Consts.ARTICLE_UPLOAD_CODE)
        )
        ServiceGenerator.tebcallService?.uploadFile(parts)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ thumbnail = it.message }, { view.onErrorUpload() })
            ?.let { uploadDisposables.add(it) }
    }

    override fun retry() {
        // Throws while no data store has been published yet.
        sourceFactory.informDataSourceLiveData.value!!.retry()
    }

    override fun refresh() {
        sourceFactory.informDataSourceLiveData.value!!.refresh()
    }

    override fun onCleared() {
        setInform.dispose()
        uploadDisposables.dispose()
    }
}
