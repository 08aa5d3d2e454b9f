package com.norteria.domain.repository

import com.norteria.domain.model.rate.RateEntity
import io.reactivex.Flowable

interface RateEntityRepository {
    /**
     * Emits RateEntity, which carries only a message string.
     */
    fun rate(request: String): Flowable<RateEntity>
}
