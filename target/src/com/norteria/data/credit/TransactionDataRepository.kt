package com.norteria.data.credit

import androidx.paging.PagedList
import androidx.paging.RxPagedListBuilder

import com.norteria.domain.model.payment.TransactionEntity
import com.norteria.domain.repository.MyTransactionEntityRepository

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

class TransactionDataRepository(val transactionDataStoreFactory: TransactionDataStoreFactory) : MyTransactionEntityRepository {

    override fun getTransactiens(param: String): Flowable<PagedList<TransactionEntity>> {
        // loadInitial sends requestedLoadSize as request.limit, so the first request asks for up
        // to 8192 items. loadAfter leaves limit unchanged.
        val config = PagedList.Config.Builder()
                .setPageSize(20)
                .setInitialLoadSizeHint(8192)
                .setEnablePlaceholders(true)
                .build()

        transactionDataStoreFactory
                .getItem(param)

        // With BackpressureStrategy.MISSING, emitted PagedLists are neither buffered nor dropped.
        return RxPagedListBuilder(transactionDataStoreFactory, config).buildFlowable(BackpressureStrategy.MISSING)
    }
}
