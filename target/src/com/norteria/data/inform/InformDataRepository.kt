package com.norteria.data.inform

import com.norteria.data.mapper.InformDataMapper
import com.norteria.domain.model.inform.InformEntity
import com.norteria.domain.repository.InformEntityRepository

import io.reactivex.Flowable

class InformDataRepository(
        val informDataStoreFactory: InformDataStoreFactory,
        private val informDataMapper: InformDataMapper) : InformEntityRepository {

    /**
     * A new store per call; the non-null assertion throws if getItem returns null.
     */
    override fun inform(param: String): Flowable<InformEntity> =
            informDataStoreFactory.create().getItem(param)!!.
                    map {
                        informDataMapper.transform(it)
                    }

}
