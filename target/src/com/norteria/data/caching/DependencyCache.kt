package com.norteria.data.caching

import com.norteria.data.model.DependencyData

import io.reactivex.Flowable

/**
 * Holds one item in memory whatever param is, and never expires. Flowable.just throws
 * NullPointerException if get runs before anything is set.
 */
class DependencyCache(var dependencyData: DependencyData?) : ItemCache<DependencyData, String> {

    override fun isCached(param: String): Boolean {
        return dependencyData != null
    }

    override fun put(item: DependencyData, param: String) {
        dependencyData = item
    }

    override fun isExpired(): Boolean {
        return false
    }


    override fun get(param: String): Flowable<DependencyData>? {
        return Flowable.just(dependencyData)
    }
}
