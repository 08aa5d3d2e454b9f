package com.norteria.domain.repository

import com.norteria.domain.model.advice.AdviseEntity
import io.reactivex.Flowable

interface ConsultionDraftEntityRepository {
    /**
     * Draft, edit and apply all emit AdviseEntity, so the UI handling can be shared.
     */
    fun editDraft(request: String): Flowable<AdviseEntity>
}
