package com.norteria.jou.model

/**
 * Whether doctors exist for a category: defined says the category is known at all, the other flags
 * say whether general or specialty doctors are available, also in the user's neighbourhood.
 */
data class CheckExistanceDoctor(
    val defined: Boolean,
    val general: Boolean,
    val specialty: Boolean,
    val generalNeighborhood: Boolean,
    val specialtyNeighborhood: Boolean
) {
    /**
     * Same value as defined; callers read the flag through this function.
     */
    fun isDefined(): Boolean = defined
}
