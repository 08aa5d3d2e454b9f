package com.norteria.data.request

import com.google.gson.annotations.SerializedName

/**
 * Same keys as the draft request minus category, grade, doctor, selection type and ref_id, so an
 * edit cannot change them.
 */
data class PEditMedicalAdviceRequest(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("title")
    val title: String = "",
    @SerializedName("is_draft")
    val isDraft: String = "0",
    @SerializedName("content")
    val content: String = "",
    @SerializedName("doc_access")
    val docAccess: String = "0",
    @SerializedName("attachments")
    val attachments: String = "",
)
