package com.norteria.domain.repository

import com.norteria.domain.model.dependency.DependencyEntity
import io.reactivex.Flowable

interface DependencyEntityRepository {
    /**
     * The request string is passed unchanged to the implementation.
     */
    fun getDependency(request: String): Flowable<DependencyEntity>
}
