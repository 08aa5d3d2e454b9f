package com.norteria.domain.repository

import com.norteria.domain.model.verify.VerifyEntity
import io.reactivex.Flowable

interface VerifyEntityRepository {
    /**
     * Emits VerifyEntity, which carries only a message string.
     */
    fun verify(request: String): Flowable<VerifyEntity>
}
