package com.norteria.domain.model.consultion_detail

/**
 * Only medicDetailsEntity is mandatory; every list, and each item in it, may be null.
 */
data class ConsultionDetailEntity(
    val patientInfoEntity: PatientInfoEntity?=null,
    val questionsAnswerEntities: List<QuestionsAnswersItemEntity?>?,
    val medicalRecordEntities: List<ShortMedicDetailEntity?>?,
    val medicDetailsEntity: MedicDetailsEntity,
    val rates: List<RateEntity?>?,
    val children: List<ChildsItemEntity?>?
)
