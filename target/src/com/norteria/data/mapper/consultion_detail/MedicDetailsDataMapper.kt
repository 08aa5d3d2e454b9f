package com.norteria.data.mapper.consultion_detail

import com.norteria.data.model.consultion_detail.MedicDetailsData
import com.norteria.domain.model.consultion_detail.MedicDetailsEntity

class MedicDetailsDataMapper {
    /**
     * Copies every scalar field as is. Only drugs_description and attachments are converted, and
     * each stays null when the source has none. Arguments are named, so their order here does not
     * matter.
     */
    fun transform(medicDetailsData: MedicDetailsData): MedicDetailsEntity {
        val medicDetailsEntity = MedicDetailsEntity(
            id = medicDetailsData.id,
            title =medicDetailsData.title ,
            content =medicDetailsData.content ,
            answer =medicDetailsData.answer,
            diseases_description =medicDetailsData.diseases_description ,
            drugs_description = medicDetailsData.drugs_description?.let {DrugsDescriptionItemDataMapper().transformList(it) },
            is_draft =medicDetailsData.is_draft ,
            event_time =medicDetailsData.event_time ,
            category_id =medicDetailsData.category_id ,
            parent_medical_advice_id =medicDetailsData.parent_medical_advice_id ,
            level =medicDetailsData.level ,
            patient_id =medicDetailsData.patient_id ,
            doctor_id =medicDetailsData.doctor_id ,
            closed =medicDetailsData.closed ,
            doc_access =medicDetailsData.doc_access ,
            outdated =medicDetailsData.outdated ,
            attachments = medicDetailsData.attachments?.let {AttachmentDataMapper().transformList(it) },
            status =medicDetailsData.status ,
            updated_at =medicDetailsData.updated_at ,
            published =medicDetailsData.published ,
            grade_id =medicDetailsData.grade_id ,
            dr_selection_type =medicDetailsData.dr_selection_type ,
            generate_id =medicDetailsData.generate_id ,
            category_title =medicDetailsData.category_title ,
            doctor_name =medicDetailsData.doctor_name ,
            patient_name =medicDetailsData.patient_name ,
            create_at =medicDetailsData.create_at ,
            doctor_image =medicDetailsData.doctor_image ,
            code =medicDetailsData.code
        )
        return medicDetailsEntity
    }

}
