package com.norteria.data.mapper

import com.norteria.data.model.TransactionData
import com.norteria.domain.model.payment.TransactionEntity

class TransactionDataMapper {

    fun transform(transactionData: TransactionData): TransactionEntity {

        // Amount, status, ref_id, create_at, in that order, matching TransactionEntity's
        // positional constructor.
        return TransactionEntity(
            transactionData.amount,
            transactionData.status,
            transactionData.ref_id,
            transactionData.create_at
        )
    }

}
