package com.norteria.domain.model.dependency

/**
 * Data class equality uses array identity, so equal contents still compare unequal.
 */
data class SexEntity(
    val sex: Array<String>
)
