package com.norteria.data.model

/**
 * message is an Int here, not a string.
 */
data class UserIdToDoctorData(val message :Int){
}
