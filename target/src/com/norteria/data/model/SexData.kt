package com.norteria.data.model

/**
 * Data-class equality compares the array by reference, so equal contents don't make instances
 * equal.
 */
data class SexData (
    val sex: Array<String>
)
