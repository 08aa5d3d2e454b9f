package com.norteria.data.message

import androidx.paging.PagedList
import androidx.paging.RxPagedListBuilder
import com.norteria.domain.model.message.MessageEntity
import com.norteria.domain.repository.MessageEntityRepository
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

class MessageDataRepository(
    val messageDataStoreFactory: MessageDataStoreFactory
) : MessageEntityRepository {

    override fun getMessage(param: String): Flowable<PagedList<MessageEntity>> {

        // loadInitial copies the requested size (this 8192 hint) into request.limit. loadAfter
        // never changes it, so later pages ask with the same limit rather than 20.
        val config: PagedList.Config = PagedList.Config.Builder()
            .setPageSize(20)
            .setInitialLoadSizeHint(8192)
            .setEnablePlaceholders(true)
            .build()

        messageDataStoreFactory.getItem(param)

        return RxPagedListBuilder(
            messageDataStoreFactory,
            config
        ).buildFlowable(BackpressureStrategy.MISSING)


    }

}
