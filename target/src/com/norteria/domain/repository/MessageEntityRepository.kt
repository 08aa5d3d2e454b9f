package com.norteria.domain.repository

import androidx.paging.PagedList
import com.norteria.domain.model.message.MessageEntity
import io.reactivex.Flowable

interface MessageEntityRepository {
    /**
     * Messages are paged; seen and unread counts use separate repositories.
     */
    fun getMessage(request: String): Flowable<PagedList<MessageEntity>>
}
