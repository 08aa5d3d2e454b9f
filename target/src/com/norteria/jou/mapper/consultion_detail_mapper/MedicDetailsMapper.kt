package com.norteria.jou.mapper.consultion_detail_mapper

import com.norteria.domain.model.consultion_detail.MedicDetailsEntity
import com.norteria.jou.model.consultion_detail.MedicDetails

class MedicDetailsMapper {
    fun transform(medicDetailsData: MedicDetailsEntity): MedicDetails{

        // All 29 values are passed by position, so this order must match the MedicDetails
        // constructor exactly. Swapping two values of the same type would still compile. Drug
        // descriptions and attachments stay null when absent rather than becoming empty lists.
        val medicDetails = MedicDetails(
            medicDetailsData.id,
            medicDetailsData.title,
            medicDetailsData.content,
            medicDetailsData.answer,
            medicDetailsData.diseasesDescription,
            medicDetailsData.drugsDescriptionEntity?.let { DrugsDescriptionItemMapper().transformList(it) },
            medicDetailsData.isDraft,
            medicDetailsData.eventTime,
            medicDetailsData.categoryId,
            medicDetailsData.parentMedicalAdviceId,
            medicDetailsData.level,
            medicDetailsData.patientId,
            medicDetailsData.doctorId,
            medicDetailsData.closed,
            medicDetailsData.docAccess,
            medicDetailsData.outdated,
            medicDetailsData.attachments?.let { AttachmentMapper().transformList(it) },
            medicDetailsData.status,
            medicDetailsData.updatedAt,
            medicDetailsData.published,
            medicDetailsData.gradeId,
            medicDetailsData.drSelectionType,
            medicDetailsData.generateId,
            medicDetailsData.categoryTitle,
            medicDetailsData.doctorName,
            medicDetailsData.patientName,
            medicDetailsData.createAt,
            medicDetailsData.doctorImage,
            medicDetailsData.code
        )
        return medicDetails
    }

}
