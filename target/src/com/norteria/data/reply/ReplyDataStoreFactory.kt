package com.norteria.data.reply

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.norteria.data.ItemDataStore
import com.norteria.data.model.consultion_detail.ChildsItemData

class ReplyDataStoreFactory(val context: Context) {
    val replyDataSourceLiveData = MutableLiveData<ReplyCloudDataStore>()

    /**
     * Every call creates and publishes a new store, so observers can reach its networkState and
     * retry().
     */
    fun create(): ItemDataStore<ChildsItemData>{
        val replyCloudDataStore = ReplyCloudDataStore(context)
        replyDataSourceLiveData.postValue(replyCloudDataStore)
        return replyCloudDataStore
    }
}
