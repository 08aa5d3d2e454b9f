package com.norteria.data

import io.reactivex.Flowable

/**
 * Each emission carries a List of T for the given string param.
 */
interface CollectionsDataStore<T> {
    fun getCollections(param: String): Flowable<List<T>>
}
