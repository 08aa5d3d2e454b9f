package com.norteria.domain.repository

import com.norteria.domain.model.abrogate.AbrogateEntity
import io.reactivex.Flowable

interface AbrogateEntityRepository {
    /**
     * The request is a plain String, so callers build its format themselves.
     */
    fun abrogate(request: String): Flowable<AbrogateEntity>
}
