package com.norteria.jou.model.consultion_detail

/**
 * The answer list may be null, but the details entity is always required.
 */
data class MedicalRecordsItem(
    val questionsAnswerEntities: List<QuestionsAnswersItem>?,
    val medicDetailsEntity: MedicDetails,
)
