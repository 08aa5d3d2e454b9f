package com.norteria.jou.model

/**
 * Holds one TypeSize per kind of file; none is nullable, so all eight must be supplied.
 */
data class Constants(
    val profile: TypeSize,
    val medicalAdviceAttachment: TypeSize,
    val articleAttachments: TypeSize,
    val application: TypeSize,
    val doctor_docs: TypeSize,
    val articleBanner: TypeSize,
    val certificate_image: TypeSize,
    val medicalCounsilImage: TypeSize,
)
