package com.norteria.data.model

/**
 * Only category_id, category_title, doctor_name and doctor_img lack defaults, so every
 * construction must supply them. direction defaults to "p2d" but still accepts an explicit null.
 */
data class AdviseData(
    val id: Int = 0,
    val parentMedical_adviceId: Int = 0,
    val level: Int = 0,
    val status: String = "",
    val direction: String? = "p2d",
    val category_id: Int,
    val dr_selection_type: String? = null,
    val grade_id: Int =1,
    val title: String? = null,
    val content: String? = null,
    val answer: String? = "",
    val diseases_description: String? = "",
    val drugs_description: String = "",
    val slug: String = "",
    val activate: Int = 0,
    val has_access: Int = 0,
    val is_draft: Int = 0,
    val event_time: String? = null,
    val ttl: String = "",
    val deleted_at: String? = "",
    val create_at: String? ="",
    val updated_at: String? ="",
    val patient_id: Int=0,
    val doctor_id: Int? = null,
    val closed: Int=0,
    val doc_access: Int=0,
    val outdated: Int=0,
    val attachments: String?="",
    val published: Int = 0,
    val wage: Int?=null,
    val category_title: String,
    val doctor_name: String,
    val doctor_img: String,
    val code: String = "",

)
