/*
 * Builds the domain ConsultionDetailEntity for one consultation by handing each section of the
 * data object to its own mapper: patient info, question answers, medical records, medic details,
 * rates and childs. Every section except medic_details goes through a let guard, so a missing
 * section stays null on the entity instead of becoming empty.
 */
package com.norteria.data.mapper.consultion_detail

import com.norteria.data.model.consultion_detail.ConsultionDetailData
import com.norteria.domain.model.consultion_detail.ConsultionDetailEntity

class ConsultionDetailDataMapper {
    fun transform(adviceDetailData: ConsultionDetailData): ConsultionDetailEntity {
        val consultionDetailEntity = ConsultionDetailEntity(
            patientInfoEntity = adviceDetailData.patient_info?.let { PatientInfoDataMapper().transform(it) },
            questionsAnswerEntities =adviceDetailData.questions_answers?.let {QuestionsAnswersItemDataMapper().transformList(it) },
            medicalRecordEntities = adviceDetailData.medical_records?.let {ShortMedicDetailsDataMapper().transformList(it)},
            medicDetailsEntity = MedicDetailsDataMapper().transform(adviceDetailData.medic_details),
            rates = adviceDetailData.rates?.let {RateDataMapper().transformList(it)},
            children = adviceDetailData.childs?.let {ChildsItemDataMapper().transformList(it)},
                )
        return consultionDetailEntity
    }

    fun transformList(list: List<ConsultionDetailData>): List<ConsultionDetailEntity> {
        var adviceList  = list.map { transform(it) }
        return adviceList
    }

}
