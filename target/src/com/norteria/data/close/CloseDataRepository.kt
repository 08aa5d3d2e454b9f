package com.norteria.data.close

import com.norteria.data.mapper.CloseDataMapper
import com.norteria.domain.model.close.CloseEntity
import com.norteria.domain.repository.CloseEntityRepository
import io.reactivex.Flowable

class CloseDataRepository(
    val closeDataStoreFactory: CloseDataStoreFactory,
    private val closeDataMapper: CloseDataMapper
) : CloseEntityRepository {

    override fun close(param: String): Flowable<CloseEntity> {
        // getItem returns null when tebcallService is unset, so the !! throws before any Flowable
        // exists.
        return closeDataStoreFactory.create().getItem(param)!!
            .map { closeDataMapper.transform(it) }
    }

  }
