package com.norteria.jou.model

/**
 * categoryId, categoryTitle, doctorName and doctorImg have no defaults and must always be passed.
 * Other fields fall back: gradeId to 1, doctorId and wage to null.
 */
data class Advise(
    val id: Int = 0,
    val parentMedicalAdviceId: Int = 0,
    val level: Int = 0,
    val status: String = "",
    val direction: String? = "p2d",
    val categoryId: Int,
    val drSelectionType: String? = null,
    val gradeId: Int = 1,
    val title: String? = null,
    val content: String? = null,
    val answer: String? = "",
    val diseasesDescription: String? = "",
    val drugsDescription: String? = "",
    val slug: String = "",
    val activate: Int = 0,
    val hasAccess: Int = 0,
    val isDraft: Int = 0,
    val eventTime: String? = null,
    val ttl: String? = "",
    val deletedAt: String? = "",
    val createAt: String? = "",
    val updatedAt: String? = "",
    val patientId: Int = 0,
    val doctorId: Int? = null,
    val closed: Int = 0,
    val docAccess: Int = 0,
    val outdated: Int = 0,
    val attachments: String? = "",
    val published: Int = 0,
    val wage: Int? = null,
    val categoryTitle: String,
    val doctorName: String,
    val doctorImg: String,
    val code: String = ""
)
