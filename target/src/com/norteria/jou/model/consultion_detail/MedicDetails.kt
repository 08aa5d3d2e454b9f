package com.norteria.jou.model.consultion_detail

/**
 * drugsDescription and attachments have no defaults, so every caller must pass them, null allowed;
 * other fields fall back to 0, null or empty text, and times stay unparsed strings.
 */
data class MedicDetails(
    val id: Int = 0,
    val title: String? = null,
    val content: String? = null,
    val answer: String? = null,
    val diseasesDescription: String? = null,
    val drugsDescription: List<DrugsDescriptionItem>?,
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
    val attachments: List<Attachment>?,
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
