package com.norteria.data.request

/**
 * Both code and number default to empty strings, so omitting either still compiles.
 */
data class VerifyRequest(
    val code:String = "",
    val number:String = ""
)
