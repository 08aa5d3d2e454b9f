package com.norteria.data.verify

import com.norteria.data.mapper.VerifyDataMapper
import com.norteria.domain.model.verify.VerifyEntity
import com.norteria.domain.repository.VerifyEntityRepository
import io.reactivex.Flowable

class VerifyDataRepository(
        val verifyDataStoreFactory: VerifyDataStoreFactory,
        private val verifyDataMapper: VerifyDataMapper)
    : VerifyEntityRepository {

    override fun verify(param: String): Flowable<VerifyEntity> {
        // A fresh cloud store on every call. The !! throws when getItem returned null because
        // tebcallService was unset.
        return verifyDataStoreFactory.create().getItem(param)!!.map {
            verifyDataMapper
                    .transform(it)
        }


    }

}
