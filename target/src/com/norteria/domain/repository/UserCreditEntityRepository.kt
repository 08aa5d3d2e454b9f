package com.norteria.domain.repository

import com.norteria.domain.model.payment.UserCreditEntity
import io.reactivex.Flowable

interface UserCreditEntityRepository {
    /**
     * Emits one credit entity rather than a paged list.
     */
    open fun getUserCredit(request:String):Flowable<UserCreditEntity>
}
