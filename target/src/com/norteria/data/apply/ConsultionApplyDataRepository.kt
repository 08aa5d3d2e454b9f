package com.norteria.data.apply

import com.norteria.data.mapper.AdviseDataMapper
import com.norteria.domain.model.advice.AdviseEntity
import com.norteria.domain.repository.ConsultionApplyEntityRepository

import io.reactivex.Flowable

class ConsultionApplyDataRepository(
    val applyDataStoreFactory: ConsultionApplyDataStoreFactory,
    private val adviseDataMapper: AdviseDataMapper
) : ConsultionApplyEntityRepository {
    override fun applay(param: String): Flowable<AdviseEntity> {
        // !! throws if the store returns null; every call creates its own store and networkState.
        return applyDataStoreFactory.create().getItem(param)!!.map { childDataList ->
            adviseDataMapper.transform(childDataList)
        }
    }

}
