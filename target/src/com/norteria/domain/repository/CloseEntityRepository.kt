package com.norteria.domain.repository

import com.norteria.domain.model.close.CloseEntity
import io.reactivex.Flowable

interface CloseEntityRepository {
    /**
     * Interface members are already open, so this modifier changes nothing.
     */
    open fun close(request:String):Flowable<CloseEntity>
}
