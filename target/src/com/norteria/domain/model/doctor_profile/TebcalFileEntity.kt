package com.norteria.domain.model.doctor_profile

/**
 * inLocalExist is mutable and has no default; changing it alters equals and hashCode.
 */
data class TebcalFileEntity(

    val address: String? = null,
    val id: String? = null,
    var inLocalExist:Boolean

    )
