package com.norteria.domain.model.consultion_detail

/**
 * Every field has a default except drugsDescriptionEntity and attachments, which must always be
 * passed, even as null. The Int flags such as isDraft and closed default to 0.
 */
data class MedicDetailsEntity (

    val id: Int = 0,
    val title: String? = null,
    val content: String? = null,
    val answer: String? = null,
    val diseasesDescription: String? = null,
    val drugsDescriptionEntity: List<DrugsDescriptionItemEntity>?,
    val isDraft: Int = 0,
    val eventTime: String = "",
    val categoryId: Int = 0,
    val parentMedicalAdviceId: Int? = null,
    val level: Int = 0,
    val patientId: Int = 0,
    val doctorId: Int = 0,
    val closed: Int = 0,
    val docAccess: Int = 0,
    val outdated: Int = 0,
    val attachments: List<AttachmentEntity>?,
    val status: String = "",
    val updatedAt: String? = null,
    val published: Int = 0,
    val gradeId: Int = 0,
    val drSelectionType: String? = null,
    val generateId: String? = null,
    val categoryTitle: String = "",
    val doctorName: String = "",
    val patientName: String = "",
    val createAt: String? = null,
    val doctorImage: String? = null,
    val code: String? = "",
)
