package com.norteria.data.consultion_detail

import com.google.gson.Gson
import com.norteria.data.mapper.consultion_detail.ConsultionDetailDataMapper
import com.norteria.domain.model.consultion_detail.ConsultionDetailEntity
import com.norteria.domain.repository.ConsultionDetailEntityRepository
import io.reactivex.Flowable

class ConsultionDetailDataRepository(
    val adviceDetailDataStoreFactory: ConsultionDetailDataStoreFactory,
    private val adviceDetailDataMapper: ConsultionDetailDataMapper
) : ConsultionDetailEntityRepository {

    val gson = Gson()

    /**
     * Each call uses a fresh store from the factory. getItem returns null without tebcallService,
     * so the !! throws.
     */
    override fun getMyAdvise(param: String): Flowable<ConsultionDetailEntity> {
        return adviceDetailDataStoreFactory.create().getItem(param)!!
            .map { adviceDetailDataMapper.transform(it) }
    }

}
