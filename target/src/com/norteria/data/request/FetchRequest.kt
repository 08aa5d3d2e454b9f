package com.norteria.data.request

/**
 * id defaults to "35" and slug to empty; override either per call.
 */
data class FetchRequest(
    val id: String = "35",
    val slug: String = "",
)
