/*
 * Loads a reply from the network, marks the attachments whose saved files still exist on disk as
 * local, and reports loading, success or failure through LiveData. Nothing runs until the caller
 * subscribes. On error, the request argument is stored so retry can resubscribe with it, which
 * means retry does nothing before a failure.
 */
package com.norteria.data.reply

import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.norteria.common.util.Outcome
import com.norteria.data.ItemDataStore
import com.norteria.data.db.TebcallDatabase
import com.norteria.data.model.consultion_detail.ChildsItemData
import com.norteria.data.net.ServiceGenerator

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

class ReplyCloudDataStore(val context: Context) : ItemDataStore<ChildsItemData> {


    /**
     * Set only when a request fails, and holds the argument that retry reuses.
     */
    private var param: String? = null

    /**
     * Observers see Runing when downstream requests items, then success for each item, or failure;
     * postValue lets any thread update it.
     */
    val networkState = MutableLiveData<Outcome<ChildsItemData>>()

    override fun getItem(param: String): Flowable<ChildsItemData>? {
        Log.d("ReplyCloudDataStore", param)
        return ServiceGenerator.tebcallService?.reply(param)
                ?.doOnRequest {
                    networkState.postValue(Outcome.Runing())
                }
                ?.map { result ->
                    result.message
                }
                ?.doOnNext { t ->
                    if (t == null) return@doOnNext
                    // Mark attachments that were already downloaded and still exist on disk
                    for ( a in t.attachments.orEmpty()){
                        // Looks up the saved-file record by attachment id; if the record's file
                        // was deleted, the attachment stays unmarked.
                        val file = TebcallDatabase.getInstance(context).fileSaveDao().fileSaveById(a.id.toLong())
                        if (file != null && File(file.pathFile).exists()){
                            a.inLocalExist = true
                            a.path = file.pathFile
                        }
                    }
                }
                ?.doOnNext { t ->
                    networkState.postValue(
                            Outcome.success(t)
                    )
                }
                ?.doOnError { t ->
                    this.param = param
                    networkState.postValue(
                            Outcome.failure(t)
                    )
                }

    }

    /**
     * Resubscribes on the io scheduler with the last failed argument; results reach observers only
     * through networkState, since both subscribe callbacks are empty.
     */
    fun retry() {
        param?.let { param ->
            getItem(param)
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe(
                            {
                            },
                            { error ->
                            }
                    )
        }
    }

    fun refresh() {
    }
}
