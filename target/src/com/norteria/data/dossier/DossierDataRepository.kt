package com.norteria.data.dossier

import com.norteria.data.mapper.DossierDataMapper
import com.norteria.domain.model.dossier.DossierEntity
import com.norteria.domain.repository.DossierEntityRepository
import io.reactivex.Flowable

class DossierDataRepository(
        val dossierDataStoreFactory: DossierDataStoreFactory,
        private val introduceDataMapper: DossierDataMapper
) : DossierEntityRepository {


    override fun dossier(param: String): Flowable<DossierEntity> {
        // Every call gets a new store from the factory. The !! throws NullPointerException when
        // getItem returns null.
        return dossierDataStoreFactory.create().getItem(param)!!.map { introduceDataMapper.transform(it) }
    }
}
