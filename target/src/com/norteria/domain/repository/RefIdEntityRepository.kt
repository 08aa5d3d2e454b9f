package com.norteria.domain.repository

import com.norteria.domain.model.payment.RefIdEntity
import io.reactivex.Flowable

interface RefIdEntityRepository {
    /**
     * Belongs to the payment model, alongside credit, wallet and transaction entities.
     */
    open fun getRefId(request:String):Flowable<RefIdEntity>
}
