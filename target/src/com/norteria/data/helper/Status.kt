package com.norteria.data.helper

enum class Status {
    RUNNING,
    SUCCESS,
    /**
     * NetworkState.empty() reports SUCCESS, so nothing shown here produces EMPTY.
     */
    EMPTY,
    FAILED
}
