package com.norteria.domain.repository

import com.norteria.domain.model.consultion_detail.ChildsItemEntity
import io.reactivex.Flowable

interface ReplyEntityRepository {
    /**
     * Emits ChildsItemEntity, not ReplyEntity, so callers get a consultation child item.
     */
    fun reply(request: String): Flowable<ChildsItemEntity>
}
