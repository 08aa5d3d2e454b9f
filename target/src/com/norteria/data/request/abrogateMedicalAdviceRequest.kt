package com.norteria.data.request

/**
 * Built with no argument, this carries an empty id rather than failing.
 */
data class abrogateMedicalAdviceRequest(
    val id:String = ""
)
