package com.norteria.data.consultion_draft

import com.norteria.data.mapper.AdviseDataMapper
import com.norteria.domain.model.advice.AdviseEntity
import com.norteria.domain.repository.ConsultionDraftEntityRepository
import io.reactivex.Flowable

class ConsultionDraftDataRepository(
        val consultionDraftDataStoreFactory: ConsultionDraftDataStoreFactory,
        private val adviseDataMapper: AdviseDataMapper
) : ConsultionDraftEntityRepository {

    override fun editDraft(param: String): Flowable<AdviseEntity> {
        // Every call builds a new data store. The !! throws NullPointerException when getItem
        // returns null.
        return consultionDraftDataStoreFactory.create().getItem(param)
                ?.map { adviseDataMapper.transform(it) }!!
    }
}
