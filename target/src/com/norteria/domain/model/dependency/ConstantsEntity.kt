package com.norteria.domain.model.dependency

/**
 * Every field needs a non-null TypeSizeEntity; construction fails at compile time without one.
 */
data class ConstantsEntity(
    val profile: TypeSizeEntity,
    val medicalAdviceAttachment: TypeSizeEntity,
    val articleAttachments: TypeSizeEntity,
    val application: TypeSizeEntity,
    val doctor_docs: TypeSizeEntity,
    val articleBanner: TypeSizeEntity,
    val certificate_image: TypeSizeEntity,
    val medicalCounsilImage: TypeSizeEntity
)
