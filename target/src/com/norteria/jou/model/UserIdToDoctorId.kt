package com.norteria.jou.model

/**
 * DoctorId is a non-null Int; the class has no other fields.
 */
data class UserIdToDoctorId(
    val doctorId:Int
)
