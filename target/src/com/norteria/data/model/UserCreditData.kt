package com.norteria.data.model

/**
 * message is an Int here, not a string.
 */
data class UserCreditData(val message :Int){
}
