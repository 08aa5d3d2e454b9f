package com.norteria.jou.interfaces

/**
 * Implemented by an activity that hosts LicensAgrementFragment. When the fragment is opened from
 * the needed-information flow, it calls accepted(true) once the server has recorded the
 * acceptance.
 */
interface LicenseAgrementListener {
    fun accepted(isAccept: Boolean)
}
