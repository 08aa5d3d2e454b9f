package com.norteria.data.request

import com.google.gson.annotations.SerializedName

/**
 * Every field is a non-null String, so Gson sends unset fields as empty strings rather than
 * omitting them; the is_draft and doc_access flags default to "0".
 */
data class PDraftMedicalAdviceRequest(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("title")
    val title: String = "",
    @SerializedName("is_draft")
    val isDraft: String = "0",
    @SerializedName("category_id")
    val categoryId: String = "",
    @SerializedName("grade_id")
    val gradeId: String = "",
    @SerializedName("doctor_id")
    val doctorId: String = "",
    @SerializedName("dr_selection_type")
    val drSelectionType: String = "",
    @SerializedName("content")
    val content: String = "",
    @SerializedName("doc_access")
    val docAccess: String = "0",
    @SerializedName("attachments")
    val attachments: String = "",
    @SerializedName("ref_id")
    val ref_id: String = "",
    )
