package com.norteria.domain.repository

import androidx.paging.PagedList
import com.norteria.domain.model.advice.AdviseEntity
import io.reactivex.Flowable

interface AdviseEntityRepository {
    /**
     * The PagedList loads pages lazily as items are read, not all at once.
     */
    fun getMyAdvise(request: String): Flowable<PagedList<AdviseEntity>>
}
