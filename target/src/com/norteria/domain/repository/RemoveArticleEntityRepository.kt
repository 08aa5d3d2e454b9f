package com.norteria.domain.repository

import com.norteria.domain.model.inform.RemoveArticleEntity
import io.reactivex.Flowable

interface RemoveArticleEntityRepository {
    /**
     * The entity type comes from the inform model package, not the catalog one.
     */
    fun removeArticle(request: String): Flowable<RemoveArticleEntity>
}
