package com.norteria.data.credit

import com.norteria.data.mapper.RefIdDataMapper
import com.norteria.domain.model.payment.RefIdEntity
import com.norteria.domain.repository.RefIdEntityRepository

import io.reactivex.Flowable

class GetRefIdDataRepository(val getRefIdDataStoreFactory: GetRefIdDataStoreFactory, private val refIdDataMapper: RefIdDataMapper) : RefIdEntityRepository {

    /**
     * Each call builds a fresh store through create(). If getItem returns null, the !! throws.
     */
    override fun getRefId(param: String): Flowable<RefIdEntity> = getRefIdDataStoreFactory.create().getItem(param)!!.map { refIdDataMapper.transform(it) }
}
