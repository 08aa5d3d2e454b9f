package com.norteria.domain.model.dependency

/**
 * Equality compares the array by reference, so equal contents can still be unequal.
 */
data class MaritalStatusEntity(val maritalStatus: Array<String>)
