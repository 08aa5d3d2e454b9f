package com.norteria.data.request

import com.google.gson.annotations.SerializedName

/**
 * Only ref_id has no default, so every call must pass it. Flags travel as strings such as "0" and
 * "1". Gson omits a null diseasesDescription unless serializeNulls is enabled.
 */
data class PApplyMedicalAdviceRequest(
    @SerializedName("doctor_id") val doctorId: String = "",
    @SerializedName("doc_access") val docAccess: String = "0",
    @SerializedName("attachments") val attachments: String = "",
    @SerializedName("category_id") val categoryId: String = "",
    @SerializedName("level") val level: String = "1",
    @SerializedName("is_draft") val isDraft: String = "0",
    @SerializedName("title") val title: String = "",
    @SerializedName("grade_id") val gradeId: String = "1",
    @SerializedName("content") val content: String = "",
    @SerializedName("event_ime") val eventTime: String = "",
    @SerializedName("diseases_description") val diseasesDescription: String? = null,
    @SerializedName("dr_selection_type") val drSelectionType: String = "all",
    @SerializedName("generate_id") val generate_id: String = "",
    @SerializedName("ref_id") val ref_id: String,
)
