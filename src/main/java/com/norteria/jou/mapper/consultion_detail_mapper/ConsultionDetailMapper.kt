/*
 * Assembles the full consultation detail presentation model from its domain entity by giving each
 * section to its own mapper, created anew on every call. Optional sections stay null when absent,
 * and list sections drop null elements before mapping.
 */
package com.norteria.jou.mapper.consultion_detail_mapper

import com.norteria.domain.model.consultion_detail.ConsultionDetailEntity
import com.norteria.jou.model.consultion_detail.ConsultionDetail

class ConsultionDetailMapper {
    fun transform(adviceDetailData: ConsultionDetailEntity): ConsultionDetail {
        val adviceDetail = ConsultionDetail(
            adviceDetailData.patientInfoEntity?.let { PatientInfoMapper().transform(it) },
            adviceDetailData.questionsAnswerEntities?.let {
                QuestionsAnswersItemMapper().transformList(
                    it.filterNotNull()
                )
            },
            adviceDetailData.medicalRecordEntities?.let {
                ShortMedicDetailsMapper().transformList(
                    it.filterNotNull()
                )
            },
            MedicDetailsMapper().transform(adviceDetailData.medicDetailsEntity),
            adviceDetailData.rates?.let { RateMapper().transformList(it.filterNotNull()) },
            adviceDetailData.children?.let { ChildsItemMapper().transformList(it.filterNotNull()) },
        )
        return adviceDetail
    }

    fun transformList(list: List<ConsultionDetailEntity>): List<ConsultionDetail> {
        val adviceDetails = list.map { transform(it) }
        return adviceDetails
    }
}
