package com.norteria.data.resend_verification

import com.norteria.data.mapper.VerifyDataMapper
import com.norteria.data.model.VerifyData
import com.norteria.domain.model.verify.VerifyEntity
import com.norteria.domain.repository.VerifyEntityRepository

import io.reactivex.Flowable

/**
 *  EntityRepository is an implementation of [VerifyEntityRepository] and Interface between data and
 *  domain layers, it takes the data source from the factory and maps the data to domain layer
 *
 * @property resendVerifyDataStoreFactory is a factory class for resend verification [ItemDataStore] instances
 * @property verifyDataMapper mapper function that maps data layer models to domain layer models
 */
class ResendVerifyDataRepository constructor(val resendVerifyDataStoreFactory: ResendVerifyDataStoreFactory,
                                             private val verifyDataMapper: VerifyDataMapper) : VerifyEntityRepository {


    /**
     * Each call gets a fresh store from the factory, so no state carries over between calls.
     */
    override fun verify(param: String): Flowable<VerifyEntity> {
        // The !! throws NullPointerException whenever getItem returns null, for example when the
        // network service is unavailable.
        return resendVerifyDataStoreFactory.create()
                .getItem(param)!!
                .map(verifyDataMapper::transform)

    }

}
