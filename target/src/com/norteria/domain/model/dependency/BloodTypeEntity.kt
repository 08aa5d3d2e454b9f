package com.norteria.domain.model.dependency

/**
 * Data-class equality compares this array by reference, not by its contents.
 */
data class BloodTypeEntity (
    val bloodType:Array<String>
)
