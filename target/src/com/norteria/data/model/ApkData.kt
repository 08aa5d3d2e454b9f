package com.norteria.data.model

/**
 * All three fields are required, and version and address are kept as unvalidated strings.
 */
data class ApkData(
    val app_id: Int,
    val version: String,
    val address: String,

)
