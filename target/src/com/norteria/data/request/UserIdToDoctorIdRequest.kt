package com.norteria.data.request

/**
 * Built with no argument, this carries an empty user_id rather than failing.
 */
data class UserIdToDoctorIdRequest(
    val user_id:String = ""
)
