package com.norteria.domain.repository

import com.norteria.domain.model.message.SeenEntity
import io.reactivex.Flowable

interface SeenEntityRepository {
    /**
     * Emits SeenEntity from the message model package.
     */
    fun seen(request: String): Flowable<SeenEntity>
}
