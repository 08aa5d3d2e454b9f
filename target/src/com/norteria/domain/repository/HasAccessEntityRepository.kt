package com.norteria.domain.repository

import androidx.paging.PagedList
import com.norteria.domain.model.consultion_detail.ShortMedicDetailEntity
import io.reactivex.Flowable

interface HasAccessEntityRepository {
    /**
     * Paged list of ShortMedicDetailEntity, the type from the consultation-detail model.
     */
    open fun getHasAccess(request: String): Flowable<PagedList<ShortMedicDetailEntity>>
}
