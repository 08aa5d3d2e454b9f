/*
 * Fetches a doctor profile from the remote service, unwraps the response message, and checks six
 * document slots against stored file records, flagging each slot whose file still exists on disk
 * and recording that file's path. Request start, success and failure are posted to networkState as
 * Outcome values, so observers follow progress there rather than through the returned stream. A
 * failed request stores its parameter, which retry uses to run getItem again.
 */
package com.norteria.data.get_doctor_profile

import android.annotation.SuppressLint
import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.norteria.common.custom.toMyLong
import com.norteria.common.util.Outcome
import com.norteria.data.ItemDataStore
import com.norteria.data.db.TebcallDatabase
import com.norteria.data.model.DoctorGetProfileData
import com.norteria.data.net.ServiceGenerator

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

/**
 * [ItemDataStore] implementasion based on connections to the api
 */
@SuppressLint("CheckResult")
class GetDoctorProfileCloudDataStore(
        val context: Context) : ItemDataStore<DoctorGetProfileData> {

    /**
     * Set only in the error handler; while it is null, retry does nothing.
     */
    private var param: String? = null

    /**
     * Receives Runing when the stream is requested, success after the local-file marking, and
     * failure on error.
     */
    val networkState = MutableLiveData<Outcome<DoctorGetProfileData>>()


    override fun getItem(param: String): Flowable<DoctorGetProfileData>? {

        // The result is null when tebcallService is null, so callers can receive no stream at all.
        return ServiceGenerator.tebcallService?.getDoctorProfile(
                parameter = param
        )?.doOnRequest {  networkState.postValue(Outcome.Runing())
        }?.map {
            it.message
        }?.doOnNext {
            // The position of each id here decides which field the when blocks below update; a
            // missing document or id becomes 0.
            val savedData = arrayOf(it?.general_education_document?.id?.toMyLong()?:0,
                it?.specialty_education_document_1?.id?.toMyLong()?:0,
                it?.specialty_education_document_2?.id?.toMyLong()?:0,
                it?.specialty_education_document_3?.id?.toMyLong()?:0,
                it?.other_documents_1?.id?.toMyLong()?:0,
                it?.other_documents_2?.id?.toMyLong()?:0)

            val files = TebcallDatabase.getInstance(context).fileSaveDao()

            val filesInLocal =files.getFileSaveByIdes(savedData)

            // mark every document that already has an existing local copy
            for (idFile in savedData.withIndex())
                for (file in filesInLocal)
                    // A slot is marked only if its id matches a stored row and that row's file is
                    // still on disk, so a row whose file was deleted leaves the slot unmarked.
                    if (idFile.value == file.id &&
                        File(file.pathFile).exists()) {
                        // Example: a match at index 2 flags specialty_education_document_2 and
                        // sets its address to file.pathFile.
                        when (idFile.index) {
                            0 -> it?.general_education_document
                            1 -> it?.specialty_education_document_1
                            2 -> it?.specialty_education_document_2
                            3 -> it?.specialty_education_document_3
                            4 -> it?.other_documents_1
                            5 -> it?.other_documents_2
                            else -> null
                        }?.inLocalExist = true

                        when (idFile.index) {
                            0 -> it?.general_education_document
                            1 -> it?.specialty_education_document_1
                            2 -> it?.specialty_education_document_2
                            3 -> it?.specialty_education_document_3
                            4 -> it?.other_documents_1
                            5 -> it?.other_documents_2
                            else -> null
                        }?.address = file.pathFile
                    }

            // Posted after the marking, so observers see inLocalExist and address already filled
            // in.
            networkState.postValue(Outcome.success(it))
        }?.doOnError {
            this.param = param
            networkState.postValue(Outcome.failure(it))
        }
    }

    fun refresh() {
    }

    fun retry() {
        param?.let {
            // The emitted values are dropped here; the result is visible only through
            // networkState.
            getItem(it)?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribe({
                    //success
                }) {
                    //failure
                }
        }
    }
}
