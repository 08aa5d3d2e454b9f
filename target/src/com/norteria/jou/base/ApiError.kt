package com.norteria.jou.base

import com.google.gson.annotations.SerializedName

/**
 * Gson can leave these null when the JSON omits the key, so both are nullable.
 */
data class ApiError(
    @SerializedName("status")
    val status: String?,
    @SerializedName("message")
    val message: String?
)
