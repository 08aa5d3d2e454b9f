package com.norteria.data.request

import com.google.gson.annotations.SerializedName

/**
 * SerializedName pins the Gson keys to "p", "a" and "d", so renaming a property leaves the JSON
 * unchanged; all three are required.
 */
data class WraperApplyMedicalAdviceRequest(
    @SerializedName("p")
    val p: PApplyMedicalAdviceRequest,
    @SerializedName("a")
    val a: PApplyMedicalAdviceRequest,
    @SerializedName("d")
    val d: PApplyMedicalAdviceRequest,
)
