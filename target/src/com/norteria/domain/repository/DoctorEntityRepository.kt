package com.norteria.domain.repository

import androidx.paging.PagedList
import com.norteria.domain.model.doctor.DoctorEntity
import io.reactivex.Flowable

interface DoctorEntityRepository {
    /**
     * Paged, so a consumer reading items can trigger loading of further pages.
     */
    fun getDoctors(request: String): Flowable<PagedList<DoctorEntity>>
}
