package com.norteria.data.request

/**
 * Built with no argument, this carries an empty number rather than failing.
 */
data class ResendVerifyRequest(
    val number:String = ""
)
