/*
 * Maps the full medic details record of a consultation into a MedicDetailsEntity, mostly renaming
 * snake_case fields to camelCase one for one. Two nested lists are delegated: drugs_description
 * goes through DrugsDescriptionItemDataMapper and attachments through AttachmentDataMapper.
 * ConsultionDetailDataMapper calls transform once per consultation, and this class has no list
 * variant.
 */
package com.norteria.data.mapper.consultion_detail

import com.norteria.data.model.consultion_detail.MedicDetailsData
import com.norteria.domain.model.consultion_detail.MedicDetailsEntity

class MedicDetailsDataMapper {
    fun transform(medicDetailsData: MedicDetailsData): MedicDetailsEntity {
        val medicDetailsEntity = MedicDetailsEntity(
            id = medicDetailsData.id,
            title =medicDetailsData.title ,
            content =medicDetailsData.content ,
            answer =medicDetailsData.answer,
            diseasesDescription =medicDetailsData.diseases_description ,
            drugsDescriptionEntity = medicDetailsData.drugs_description?.let {DrugsDescriptionItemDataMapper().transformList(it) },
            isDraft =medicDetailsData.is_draft ,
            eventTime =medicDetailsData.event_time ,
            categoryId =medicDetailsData.category_id ,
            parentMedicalAdviceId =medicDetailsData.parent_medical_advice_id ,
            level =medicDetailsData.level ,
            patientId =medicDetailsData.patient_id ,
            doctorId =medicDetailsData.doctor_id ,
            closed =medicDetailsData.closed ,
            docAccess =medicDetailsData.doc_access ,
            outdated =medicDetailsData.outdated ,
            attachments = medicDetailsData.attachments?.let {AttachmentDataMapper().transformList(it) },
            status =medicDetailsData.status ,
            updatedAt =medicDetailsData.updated_at ,
            published =medicDetailsData.published ,
            gradeId =medicDetailsData.grade_id ,
            drSelectionType =medicDetailsData.dr_selection_type ,
            generateId =medicDetailsData.generate_id ,
            categoryTitle =medicDetailsData.category_title ,
            doctorName =medicDetailsData.doctor_name ,
            patientName =medicDetailsData.patient_name ,
            createAt =medicDetailsData.create_at ,
            doctorImage =medicDetailsData.doctor_image ,
            code =medicDetailsData.code
        )
        return medicDetailsEntity
    }

}
