package com.norteria.domain.repository

import com.norteria.domain.model.dossier.DossierEntity
import io.reactivex.Flowable

interface DossierEntityRepository {
    /**
     * The whole request is one String; no structured parameters are declared.
     */
    open fun dossier(request:String): Flowable<DossierEntity>
}
