package com.norteria.jou.mapper

import com.norteria.domain.model.payment.TransactionEntity
import com.norteria.jou.model.Transaction

class TransactionMapper {

    /**
     * Arguments are positional: amount, status, refId, then createAt.
     */
    fun transform(transactionEntity: TransactionEntity): Transaction =
        Transaction(
            transactionEntity.amount,
            transactionEntity.status,
            transactionEntity.refId,
            transactionEntity.createAt
        )
}
