package com.norteria.data.rate

import com.norteria.data.mapper.RateDataMapper
import com.norteria.domain.model.rate.RateEntity
import com.norteria.domain.repository.RateEntityRepository

import io.reactivex.Flowable

class RateDataRepository constructor(
        val rateDataStoreFactory: RateDataStoreFactory,
        private val rateDataMapper: RateDataMapper
) : RateEntityRepository {


    /**
     * Creates a fresh store per call. A null stream (no service) is turned into a
     * NullPointerException.
     */
    override fun rate(param: String): Flowable<RateEntity> {
        return rateDataStoreFactory.create()
                .getItem(param)
                ?.map {
                    rateDataMapper.transform(it)
                } ?: throw NullPointerException()
    }
}
