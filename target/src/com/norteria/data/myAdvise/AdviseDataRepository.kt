package com.norteria.data.myAdvise

import androidx.paging.PagedList
import androidx.paging.RxPagedListBuilder
import com.norteria.domain.model.advice.AdviseEntity
import com.norteria.domain.repository.AdviseEntityRepository
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

class AdviseDataRepository(val adviseDataStoreFactory: AdviseDataStoreFactory) : AdviseEntityRepository {
    override fun getMyAdvise(param:String): Flowable<PagedList<AdviseEntity>> {
        // The initial hint, not the page size of 20, sets how many items the first request asks
        // for.
        val config = PagedList.Config.Builder().setPageSize(20).setInitialLoadSizeHint(8192).setEnablePlaceholders(true).build()
        // Must run before building, because create() reads the request this sets.
        adviseDataStoreFactory.getItem(param)
        return RxPagedListBuilder(adviseDataStoreFactory, config).buildFlowable(BackpressureStrategy.MISSING)
    }
}
