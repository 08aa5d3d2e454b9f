package com.norteria.jou.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.norteria.common.util.Outcome
import com.norteria.data.message.SeenMessageDataRepository
import com.norteria.data.message.SeenMessageDataStoreFactory
import com.norteria.data.model.SeenData
import com.norteria.domain.interactor.SeenMessage
import com.norteria.jou.mapper.SeenMapper
import com.norteria.jou.model.Seen

class SeenViewModel constructor(private val seenMessage: SeenMessage, private val seenMapper: SeenMapper): BaseViewModel() {
    private val sourceFactory: SeenMessageDataStoreFactory

    init {
        // The cast requires seenEntityRepository to be a SeenMessageDataRepository. Any other
        // implementation throws ClassCastException during construction.
        sourceFactory = (seenMessage.seenEntityRepository as SeenMessageDataRepository).seenMessageDataStoreFactory
    }

    override fun retry() {
        // retry and refresh both need seenMessageCloudDataStore to already hold a value. Until it
        // does, the !! throws.
        sourceFactory.seenMessageCloudDataStore.value!!.retry()
    }

    override fun refresh() {
        sourceFactory.seenMessageCloudDataStore.value!!.refresh()
    }

    fun getRefreshState(): LiveData<Outcome<SeenData>> {
        // Observers follow the networkState of whichever store the factory published last.
        return Transformations.switchMap(sourceFactory.seenMessageCloudDataStore) { it.networkState }
    }

    private val response= MutableLiveData<Outcome<Seen>>()
    fun response():MutableLiveData<Outcome<Seen>>{
        return response
    }
    fun seen(id:String){
        seenMessage.execute({

        },{

        },id)
    }
    override fun onCleared() {
        seenMessage.dispose()
    }
}
