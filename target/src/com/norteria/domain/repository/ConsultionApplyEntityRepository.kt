package com.norteria.domain.repository

import com.norteria.domain.model.advice.AdviseEntity
import io.reactivex.Flowable

interface ConsultionApplyEntityRepository {
    /**
     * Returns the same AdviseEntity type as the edit and draft repositories.
     */
    fun applay(request: String): Flowable<AdviseEntity>
}
