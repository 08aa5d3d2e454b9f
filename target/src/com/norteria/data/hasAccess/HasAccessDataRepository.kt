package com.norteria.data.hasAccess

import androidx.paging.PagedList
import androidx.paging.RxPagedListBuilder

import com.norteria.domain.model.consultion_detail.ShortMedicDetailEntity
import com.norteria.domain.repository.HasAccessEntityRepository

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

class HasAccessDataRepository(val hasAccessDataStoreFactory: HasAccessDataStoreFactory) : HasAccessEntityRepository {

    override fun getHasAccess(param: String): Flowable<PagedList<ShortMedicDetailEntity>> {
        // Pages of 20, with an initial load hint of 8192 items and placeholders enabled.
        val config = PagedList.Config.Builder()
                .setPageSize(20)
                .setInitialLoadSizeHint(8192)
                .setEnablePlaceholders(true)
                .build()
        // Parses and stores the request used by the factory's next create()
        hasAccessDataStoreFactory.getItem(param)
        // The factory's create() reads the request stored by getItem just above, so this must come
        // after that call or the lateinit field throws.
        return RxPagedListBuilder<Long, ShortMedicDetailEntity>(hasAccessDataStoreFactory, config)
                .buildFlowable(BackpressureStrategy.MISSING)
    }
}
