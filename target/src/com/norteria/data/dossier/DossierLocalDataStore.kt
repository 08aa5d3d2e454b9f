package com.norteria.data.dossier

import com.norteria.data.ItemDataStore
import com.norteria.data.caching.DossierCache
import com.norteria.data.model.DossierData
import com.norteria.data.request.DossierRequest
import io.reactivex.Flowable

class DossierLocalDataStore(private val dossierCache: DossierCache) : ItemDataStore<DossierData> {

    /**
     * param is ignored. The cache is always queried with a newly built DossierRequest.
     */
    override fun getItem(param: String): Flowable<DossierData> {
        return dossierCache.get(DossierRequest())
    }
}
