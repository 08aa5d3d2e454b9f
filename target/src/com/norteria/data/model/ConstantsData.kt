package com.norteria.data.model

/**
 * Each upload kind reuses TypeSizeData; all eight entries are required.
 */
data class ConstantsData(
    val profile: TypeSizeData,
    val medical_advice_attachment: TypeSizeData,
    val article_attachments: TypeSizeData,
    val application: TypeSizeData,
    val doctor_docs: TypeSizeData,
    val article_banner: TypeSizeData,
    val certificate_image: TypeSizeData,
    val medical_counsil_image: TypeSizeData
)
