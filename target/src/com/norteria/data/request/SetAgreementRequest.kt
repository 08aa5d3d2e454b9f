package com.norteria.data.request

/**
 * license_agreement defaults to an empty string, and the empty class body adds nothing.
 */
data class SetAgreementRequest(val license_agreement:String = "") {

}
