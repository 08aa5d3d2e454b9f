package com.norteria.data.message

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.google.gson.Gson
import com.norteria.data.RequestDataStore
import com.norteria.data.mapper.MessageDataMapper
import com.norteria.data.request.MessageRequest
import com.norteria.domain.model.message.MessageEntity

class MessageDataStoreFactory(val messageDataMapper: MessageDataMapper) : DataSource.Factory<Long, MessageEntity>(), RequestDataStore<MessageRequest> {
    private lateinit var request: MessageRequest

    val usersDataSourceLiveData = MutableLiveData<MessageCloudDataStore>()

    override fun getItem(param: String): MessageRequest {
        request = Gson().fromJson(param, MessageRequest::class.java)
        return request
    }

    /**
     * getItem() must run first: request is lateinit, so create() throws before any request has
     * been parsed. Each call builds a fresh source from the last parsed request and posts it so
     * observers can reach the current one.
     */
    override fun create(): DataSource<Long, MessageEntity> {
        val messageDataSource = MessageCloudDataStore(request)
        usersDataSourceLiveData.postValue(messageDataSource)
        return messageDataSource.map { messageDataMapper.transform(it) }
    }
}
