/*
 * Wraps the transaction repository so that callers get the user's payment transactions as a
 * Flowable of paged lists.
 */
package com.norteria.domain.interactor

import androidx.paging.PagedList
import com.norteria.domain.model.payment.TransactionEntity
import com.norteria.domain.repository.MyTransactionEntityRepository
import io.reactivex.Flowable

/**
 * Loads the user's payment transactions as a paged list.
 */
class GetMyTransaction(val myTransactionEntityRepository: MyTransactionEntityRepository) :
    UseCase<PagedList<TransactionEntity>, String>() {

    /**
     * Null params are passed on as an empty string.
     */
    override fun buildUseCaseObservable(params: String?): Flowable<PagedList<TransactionEntity>> =
        myTransactionEntityRepository.getTransactiens(params ?: "")
}
