package com.norteria.data.mapper

import com.norteria.data.model.AdviseData
import com.norteria.domain.model.advice.AdviseEntity

class AdviseDataMapper {
    fun transform(adviseData: AdviseData): AdviseEntity {
        // Arguments are positional, so their order must match the AdviseEntity constructor;
        // swapping two neighbours of the same type still compiles but fills the wrong fields.
        return AdviseEntity(
            adviseData.id,
            adviseData.parentMedical_adviceId,
            adviseData.level,
            adviseData.status,
            adviseData.direction,
            adviseData.category_id,
            adviseData.dr_selection_type,
            adviseData.grade_id,
            adviseData.title,
            adviseData.content,
            adviseData.answer,
            adviseData.diseases_description,
            adviseData.drugs_description,
            adviseData.slug,
            adviseData.activate,
            adviseData.has_access,
            adviseData.is_draft,
            adviseData.event_time,
            adviseData.ttl,
            adviseData.deleted_at,
            adviseData.create_at,
            adviseData.updated_at,
            adviseData.patient_id,
            adviseData.doctor_id,
            adviseData.closed,
            adviseData.doc_access,
            adviseData.outdated,
            adviseData.attachments,
            adviseData.published,
            adviseData.wage,
            adviseData.category_title,
            adviseData.doctor_name,
            adviseData.doctor_img,
            adviseData.code
        )
    }

    /**
     * Keeps input order, one entity per item; an empty list gives an empty list.
     */
    fun transformList(list: List<AdviseData>): List<AdviseEntity> {
        return list.map(::transform)
    }
}
