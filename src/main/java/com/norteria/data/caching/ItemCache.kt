package com.norteria.data.caching

import io.reactivex.Flowable

/**
 * an api to cache requested result
 *
 *
 * @param <T> the type of object to be cached
 * @param <P> the type of request
 *
 */
interface ItemCache<T, P> {
    /**
     * check if items have been cached or not
     *
     * @param param the request params
     *
     * @return **true** if items have been cached **false** otherwise
     */
    fun isCached(param: P): Boolean

    /**
     * check if cache is expired
     *
     * @return **true** if cache is expired **false** otherwise
     */
     fun isExpired(): Boolean

    /**
     * return cached items
     *
     * @param param the request params
     *
     * @return [Flowable] of the cached items, or null if not supported
     */
     fun get(param: P): Flowable<T>?

    /**
     * cache retrieved items from remote
     *
     * @param items the items to be cached
     * @param param the request params
     */
     fun put(items: T, param: P)
}
