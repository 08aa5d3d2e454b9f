package com.norteria.domain.repository

import androidx.paging.PagedList
import com.norteria.domain.model.payment.TransactionEntity
import io.reactivex.Flowable

interface MyTransactionEntityRepository {
    /**
     * The method name is spelled "Transactiens"; implementations must match that exact name.
     */
    open fun getTransactiens(request: String): Flowable<PagedList<TransactionEntity>>
}
