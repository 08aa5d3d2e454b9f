package com.norteria.domain.interactor

import com.norteria.domain.model.message.HomeUserEntity
import com.norteria.domain.repository.UnreadEntityRepository
import io.reactivex.Flowable

/**
 * Loads the home screen's user data (unread message count and credit) and emits it.
 */
class UnreadMessage(val unreadEntityRepository: UnreadEntityRepository) :
    UseCase<HomeUserEntity, String>() {

    override fun buildUseCaseObservable(params: String?): Flowable<HomeUserEntity> =
        unreadEntityRepository.countUnread(params ?: "")
}
