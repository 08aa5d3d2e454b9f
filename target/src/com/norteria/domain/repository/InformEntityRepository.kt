package com.norteria.domain.repository

import com.norteria.domain.model.inform.InformEntity
import io.reactivex.Flowable

interface InformEntityRepository {
    /**
     * Emits InformEntity; RemoveArticleEntity also lives in the inform model package.
     */
    fun inform(request: String): Flowable<InformEntity>
}
