package com.norteria.data

/**
 * A synchronous counterpart: it returns T directly, or null, rather than a stream.
 */
interface RequestDataStore<T>{
    fun getItem(param: String): T?
}
