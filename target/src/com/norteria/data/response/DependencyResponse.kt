package com.norteria.data.response

import com.norteria.data.model.DependencyData

/**
 * message is nullable, so callers must handle a missing DependencyData.
 */
data class DependencyResponse (
    val status : String,
    val message: DependencyData?)
