/*
 * Reads dependency data from DependencyCache instead of the network.
 */
package com.norteria.data.dependencies

import com.norteria.data.ItemDataStore
import com.norteria.data.caching.DependencyCache
import com.norteria.data.model.DependencyData

import io.reactivex.Flowable

class DependencyLocalDataStore(
    private val dependencyCache: DependencyCache
) : ItemDataStore<DependencyData> {
    override fun getItem(param: String): Flowable<DependencyData>? {
        // The param argument is ignored, and every call asks the cache for the same fixed key.
        return dependencyCache.get("")
    }


}
