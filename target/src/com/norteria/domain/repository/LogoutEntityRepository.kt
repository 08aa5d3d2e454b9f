package com.norteria.domain.repository

import com.norteria.domain.model.logout.LogoutEntity
import io.reactivex.Flowable

interface LogoutEntityRepository {
    /**
     * The result is a stream, so callers must subscribe before anything is sent.
     */
    fun logout(request: String): Flowable<LogoutEntity>
}
