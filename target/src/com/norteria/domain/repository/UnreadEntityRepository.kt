package com.norteria.domain.repository

import com.norteria.domain.model.message.HomeUserEntity
import io.reactivex.Flowable

interface UnreadEntityRepository {
    /**
     * The unread count arrives inside HomeUserEntity, not as a bare number.
     */
    fun countUnread(request: String): Flowable<HomeUserEntity>
}
