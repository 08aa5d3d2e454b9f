package com.norteria.data.model.consultion_detail

import com.google.gson.annotations.SerializedName

/**
 * Gson reads patient_info from the key patient_info_data rather than the property name.
 */
data class ConsultionDetailData(
    @SerializedName("patient_info_data")
    val patient_info: PatientInfoData? = null,
    val questions_answers: List<QuestionsAnswersItemData>?,
    val medical_records: List<ShortMedicDetailData>?,
    val medic_details: MedicDetailsData,
    val rates: List<RateData>?,
    val childs: List<ChildsItemData>?
)
