package com.norteria.jou.model.consultion_detail

/**
 * medicDetails is required and non-null; patientInfo and the lists may be null.
 */
data class ConsultionDetail(
        val patientInfo: PatientInfo? = null,
        val questionsAnswer: List<QuestionsAnswersItem>?,
        val medicalRecord: List<ShortMedicDetail>?,
        val medicDetails: MedicDetails,
        val rates: List<Rate>?,
        val children: List<ChildsItem>?)
