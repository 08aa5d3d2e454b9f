// Stand-in for fetch2core's Extras (com.tonyodev.fetch2core, not served): string key/value pairs carried by a request.
package com.tonyodev.fetch2core

/**
 * Key/value strings that travel with a request and come back with its downloads. A copy of [map]
 * is kept, so later changes to the caller's map do not show here.
 */
class Extras(map: Map<String, String>) {

    private val data: Map<String, String> = HashMap(map)

    /**
     * The value stored under [key], or [defaultValue] when there is none.
     */
    fun getString(key: String, defaultValue: String): String = data[key] ?: defaultValue

    companion object {
        /** No pairs; the extras of a request that was given none. */
        internal val EMPTY = Extras(emptyMap())
    }
}
