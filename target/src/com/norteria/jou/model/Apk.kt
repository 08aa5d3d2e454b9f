package com.norteria.jou.model

/**
 * No field has a default, and version is held as a String.
 */
data class Apk(
    val appId: Int,
    val version: String,
    val address: String
)
