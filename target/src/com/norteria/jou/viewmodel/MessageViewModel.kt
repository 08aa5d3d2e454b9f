package com.norteria.jou.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.PagedList

import com.google.gson.Gson
import com.norteria.common.util.Outcome
import com.norteria.data.message.MessageDataRepository
import com.norteria.data.message.MessageDataStoreFactory
import com.norteria.data.message.SeenMessageDataRepository
import com.norteria.data.message.SeenMessageDataStoreFactory
import com.norteria.data.model.MessageData
import com.norteria.data.model.SeenData
import com.norteria.data.request.MessageRequest
import com.norteria.domain.interactor.GetMessage
import com.norteria.domain.interactor.SeenMessage
import com.norteria.domain.model.message.MessageEntity
import com.norteria.jou.mapper.MessageMapper
import com.norteria.jou.mapper.SeenMapper
import com.norteria.jou.model.Seen

class MessageViewModel(private val getMessage: GetMessage,
                       private val messageMapper: MessageMapper,
                       private val seenMessage: SeenMessage,
                       private val seenMapper:SeenMapper) :
    BaseViewModel() {
    /**
     * Selects which data source retry and refresh act on: 0 means the message list, any other
     * value the seen-message store.
     */
    private var numberRequest = 0
    /**
     * The cast throws ClassCastException at construction if the repository is not a
     * MessageDataRepository.
     */
    private val messageSourceFactory: MessageDataStoreFactory= (getMessage.messageEntityRepository as MessageDataRepository).messageDataStoreFactory
    private val sourceFactory: SeenMessageDataStoreFactory =(seenMessage.seenEntityRepository as SeenMessageDataRepository).seenMessageDataStoreFactory
    private val gson: Gson = Gson()
    private val response = MutableLiveData<Outcome<Pair<PagedList<MessageEntity>, Seen?>>>()



    override fun retry() {
        if (numberRequest == 0) {
            // The !! throws if the factory's LiveData holds no data source yet.
            messageSourceFactory.usersDataSourceLiveData.value!!.retry()
        } else {
            sourceFactory.seenMessageCloudDataStore.value!!.retry()
        }

    }

    override fun refresh() {
        if (numberRequest == 0)
            // Messages are reloaded by invalidating the paged source, while the seen store uses
            // its own refresh.
            messageSourceFactory.usersDataSourceLiveData.value!!.invalidate()
        else
            sourceFactory.seenMessageCloudDataStore.value!!.refresh()
    }

    /**
     * Each access builds a new switchMap, so observe the returned LiveData once rather than
     * reading this property repeatedly.
     */
    val messageRefreshState: LiveData<Outcome<List<MessageData>>>
        get() = Transformations
            .switchMap(messageSourceFactory.usersDataSourceLiveData) { it.networkState }

    val seenRefreshState: LiveData<Outcome<SeenData>>
        get() = Transformations
            .switchMap(sourceFactory.seenMessageCloudDataStore) { it.networkState }


    fun response(): MutableLiveData<Outcome<Pair<PagedList<MessageEntity>, Seen?>>> {
        return response
    }


    /**
     * The request is sent as Gson JSON, and the Seen half of the pair is always null here.
     */
    fun loadMessage(param: MessageRequest) {
        getMessage.execute(
            {
                // empty pages are not published
                if (it.size > 0) {
                    response.value = Outcome.success(Pair(it,null))
                }
            },
            {
                response.value = Outcome.failure(it)
            },
            gson.toJson(param))
    }

    fun seenMessage(id: String) {
        // Both results are ignored, so callers get no success or failure signal.
        seenMessage.execute(
            {

            },
            {

            },
            id)
    }

    override fun onCleared() {
        getMessage.dispose()
        seenMessage.dispose()
    }

}
