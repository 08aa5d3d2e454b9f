package com.norteria.domain.interactor

import androidx.paging.PagedList
import com.norteria.domain.model.message.MessageEntity
import com.norteria.domain.repository.MessageEntityRepository
import io.reactivex.Flowable

/**
 * Loads the user's messages, asked for by the JSON request string, as a paged list.
 */
class GetMessage(val messageEntityRepository: MessageEntityRepository) :
    UseCase<PagedList<MessageEntity>, String>() {

    override fun buildUseCaseObservable(params: String?): Flowable<PagedList<MessageEntity>> =
        messageEntityRepository.getMessage(params ?: "")
}
