package com.norteria.data.consultion_edit

import com.norteria.data.mapper.AdviseDataMapper
import com.norteria.domain.model.advice.AdviseEntity
import com.norteria.domain.repository.ConsultionEditEntityRepository
import io.reactivex.Flowable

class ConsultionEditDataRepository(
        val consultionEditDataStoreFactory: ConsultionEditDataStoreFactory,
        private val adviseDataMapper: AdviseDataMapper
) : ConsultionEditEntityRepository {

    override fun edit(param: String): Flowable<AdviseEntity> {
        // Every call builds a new data store. The !! throws NullPointerException when getItem
        // returns null.
        return consultionEditDataStoreFactory.create().getItem(param)
                ?.map { adviseDataMapper.transform(it) }!!
    }
}
