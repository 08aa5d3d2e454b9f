package com.norteria.data.model.consultion_detail

/**
 * Only drugs_description and attachments lack defaults, so every constructor call must pass them,
 * even as null. Unlike the other nullable strings, code defaults to an empty string rather than
 * null.
 */
data class MedicDetailsData(
    val id: Int = 0,
    val title: String? = null,
    val content: String? = null,
    val answer: String? = null,
    val diseases_description: String? = null,
    val drugs_description: List<DrugsDescriptionItemData>?,
    val is_draft: Int = 0,
    val event_time: String = "",
    val category_id: Int = 0,
    val parent_medical_advice_id: Int? = null,
    val level: Int = 0,
    val patient_id: Int = 0,
    val doctor_id: Int = 0,
    val closed: Int = 0,
    val doc_access: Int = 0,
    val outdated: Int = 0,
    val attachments: List<AttachmentData>?,
    val status: String = "",
    val updated_at: String = "",
    val published: Int = 0,
    val grade_id: Int = 0,
    val dr_selection_type: String? = null,
    val generate_id: String? = null,
    val category_title: String = "",
    val doctor_name: String = "",
    val patient_name: String = "",
    val create_at: String = "",
    val doctor_image: String? = null,
    val code: String? = ""
)
