package com.norteria.domain.repository

import com.norteria.domain.model.advice.AdviseEntity
import io.reactivex.Flowable

interface ConsultionEditEntityRepository {
    /**
     * Emits AdviseEntity, the same type the apply and draft calls use.
     */
    fun edit(request: String): Flowable<AdviseEntity>
}
