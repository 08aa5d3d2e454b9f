package com.norteria.domain.repository

import com.norteria.domain.model.consultion_detail.ConsultionDetailEntity
import io.reactivex.Flowable

interface ConsultionDetailEntityRepository {
    /**
     * Shares its name with AdviseEntityRepository.getMyAdvise but returns one detail, not pages.
     */
    fun getMyAdvise(request: String): Flowable<ConsultionDetailEntity>
}
