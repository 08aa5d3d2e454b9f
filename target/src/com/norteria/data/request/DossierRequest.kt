package com.norteria.data.request

/**
 * number defaults to empty, so DossierRequest() needs no arguments.
 */
data class DossierRequest(
    val number:String="",
)
