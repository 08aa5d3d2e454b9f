package com.norteria.data.helper

data class NetworkState private constructor(val status: Status, val message: String? = null) {

    companion object {
        val LOADED = NetworkState(Status.SUCCESS)
        val LOADING = NetworkState(Status.RUNNING)

        fun error(msg: String?) = NetworkState(Status.FAILED, msg)

        /**
         * Empty results report SUCCESS with a message, not Status.EMPTY.
         */
        fun empty(msg: String?) = NetworkState(Status.SUCCESS, msg)

    }
}
