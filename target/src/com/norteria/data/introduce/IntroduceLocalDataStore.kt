package com.norteria.data.introduce

import com.norteria.data.ItemDataStore
import com.norteria.data.caching.IntroduceCache
import com.norteria.data.model.IntroduceData
import com.norteria.data.request.IntroduceRequest

import io.reactivex.Flowable

/**
 * Local implementation of a data store that fetches data from the local cache
 * through [IntroduceCache.get]
 * @param introduceCache The cache layer to communicate with the persistence store
 */
class IntroduceLocalDataStore(

    private val introduceCache: IntroduceCache) : ItemDataStore<IntroduceData> {

    /**
     * Get an [Flowable] which emits a [IntroduceData] from cached data
     * @param param Parameters (not used; the request is built with default values)
     */
    override fun getItem(param: String): Flowable<IntroduceData> {
        // The param argument is ignored. Every call reads the cache with a default request, so
        // different params return the same cached data.
        return introduceCache.get(IntroduceRequest())
    }
}
