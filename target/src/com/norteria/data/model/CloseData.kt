package com.norteria.data.model

/**
 * Holds only a non-null message; construction fails without one.
 */
data class CloseData (
    val message:String
)
