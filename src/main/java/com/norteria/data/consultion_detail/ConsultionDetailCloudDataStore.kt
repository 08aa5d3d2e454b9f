/*
 * Fetches one consultation's details from the network and unwraps the response message. The param
 * decides which endpoint is called. When checkDatabase is set, every attachment of the main record
 * and of each child is checked by original_name, and its path and inLocalExist are set from the
 * local file. Progress goes to networkState, and a failed param is kept for retry().
 */
package com.norteria.data.consultion_detail

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.norteria.common.util.Outcome
import com.norteria.common.util.getFileInTebcallFolder
import com.norteria.common.util.getFileInTebcallFolderExists
import com.norteria.data.ItemDataStore
import com.norteria.data.model.consultion_detail.ConsultionDetailData
import com.norteria.data.net.ServiceGenerator
import com.norteria.data.response.MedicalAdviceByIdResponse
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ConsultionDetailCloudDataStore(
    val context: Context,
    private val checkDatabase: Boolean
) :
    ItemDataStore<ConsultionDetailData> {

    private var param: String? = null

    /**
     * Stream callbacks can run off the main thread, for example when retry() subscribes on io, so
     * updates go through postValue.
     */
    val networkState = MutableLiveData<Outcome<ConsultionDetailData>>()


    /**
     * Returns null when ServiceGenerator has no tebcallService. The param is passed unchanged to
     * either endpoint.
     */
    override fun getItem(param: String): Flowable<ConsultionDetailData>? {
        Log.d("", param)

        // requests carrying an origin_id are record details, others are advice lookups
        var service: Flowable<MedicalAdviceByIdResponse>? = if (param.contains("origin_id")) {
            // This is a plain substring test, so a param that contains origin_id anywhere takes
            // this branch.
            ServiceGenerator.tebcallService?.getRecordDetails(param
            )
        } else {
            ServiceGenerator.tebcallService?.getMedicalAdviceById(
                param
            )
        }

        // The order matters: attachment fields are filled in before success is posted, so
        // networkState observers and the repository's mapper both see the updated paths.
        return service?.doOnRequest { networkState.postValue(Outcome.Runing()) }

            ?.map { it.message }
            ?.doOnNext {
                // mark attachments that are already present in the local folder
                if (checkDatabase) {

                    // A null medic_details or a null attachment list skips this pass without
                    // error.
                    it?.medic_details?.attachments?.let {
                        for (att in it) {
                            // Every attachment is overwritten either way, so path ends up as the
                            // local file or as an empty string, never the value the response
                            // carried.
                            if (att.original_name.getFileInTebcallFolderExists()) {
                                att.path = att.original_name.getFileInTebcallFolder()
                                att.inLocalExist = true
                            } else {
                                att.path = ""
                                att.inLocalExist = false
                            }
                        }
                    }
                    // Each child record's attachments get the same local-file check as the main
                    // record's.
                    it?.childs?.let {
                        it.forEach {
                            it.attachments?.let {
                                for (att in it) {
                                    if (att.original_name.getFileInTebcallFolderExists()) {
                                        att.path = att.original_name.getFileInTebcallFolder()
                                        att.inLocalExist = true
                                    } else {
                                        att.path = ""
                                        att.inLocalExist = false
                                    }
                                }
                            }
                        }
                    }
                }
            }
            ?.doOnNext { networkState.postValue(Outcome.success(it)) }
            ?.doOnError {
                // remember the request so retry() can repeat it
                this.param = param
                networkState.postValue(Outcome.failure(it))
            }
    }

    fun refresh() {

    }


    fun retry() {
        param?.let { param ->
            getItem(param)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({}, {})
        }

    }

}
