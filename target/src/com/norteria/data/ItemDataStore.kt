package com.norteria.data

import io.reactivex.Flowable

/**
 * getItem may return null instead of a Flowable, so callers must handle null.
 */
interface ItemDataStore<T>{
    fun getItem(param: String): Flowable<T>?
}
