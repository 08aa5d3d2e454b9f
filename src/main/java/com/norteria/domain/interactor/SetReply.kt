package com.norteria.domain.interactor

import com.norteria.domain.model.consultion_detail.ChildsItemEntity
import com.norteria.domain.repository.ReplyEntityRepository
import io.reactivex.Flowable

/**
 * Sends a reply to a consultation (the JSON request string) and emits the new reply item.
 */
class SetReply(val replyRepository: ReplyEntityRepository) : UseCase<ChildsItemEntity, String>() {

    override fun buildUseCaseObservable(params: String?): Flowable<ChildsItemEntity> =
        replyRepository.reply(params ?: "")
}
