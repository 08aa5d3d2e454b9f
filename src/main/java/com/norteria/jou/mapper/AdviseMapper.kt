/*
 * Turns domain advice entities into the app's Advise model, either one at a time or as a whole
 * list. Each field is copied across unchanged under the same name, except the doctor image. That
 * value is read from doctorImage and written to doctorImg, with null replaced by an empty string.
 * The list method applies the single-item transform to every entry and keeps their order.
 */
package com.norteria.jou.mapper

import com.norteria.domain.model.advice.AdviseEntity
import com.norteria.jou.model.Advise

class AdviseMapper {
    /**
     * Only doctorImage is null-checked here; every other value passes through with whatever
     * nullability the entity declares.
     */
    fun transform(adviseEntity: AdviseEntity): Advise {
        return Advise(
            id = adviseEntity.id,
            parentMedicalAdviceId = adviseEntity.parentMedicalAdviceId,
            level = adviseEntity.level,
            status = adviseEntity.status,
            direction = adviseEntity.direction,
            categoryId = adviseEntity.categoryId,
            drSelectionType = adviseEntity.drSelectionType,
            gradeId = adviseEntity.gradeId,
            title = adviseEntity.title,
            content = adviseEntity.content,
            answer = adviseEntity.answer,
            diseasesDescription = adviseEntity.diseasesDescription,
            drugsDescription = adviseEntity.drugsDescription,
            slug = adviseEntity.slug,
            activate = adviseEntity.activate,
            hasAccess = adviseEntity.hasAccess,
            isDraft = adviseEntity.isDraft,
            eventTime = adviseEntity.eventTime,
            ttl = adviseEntity.ttl,
            deletedAt = adviseEntity.deletedAt,
            createAt = adviseEntity.createAt,
            updatedAt = adviseEntity.updatedAt,
            patientId = adviseEntity.patientId,
            doctorId = adviseEntity.doctorId,
            closed = adviseEntity.closed,
            docAccess = adviseEntity.docAccess,
            outdated = adviseEntity.outdated,
            attachments = adviseEntity.attachments,
            published = adviseEntity.published,
            wage = adviseEntity.wage,
            categoryTitle = adviseEntity.categoryTitle,
            doctorName = adviseEntity.doctorName,
            doctorImg = adviseEntity.doctorImage ?: "",
            code = adviseEntity.code
        )
    }

    /**
     * An entry without a doctor image is mapped with an empty image rather than failing the list.
     */
    fun transformList(list: List<AdviseEntity>): List<Advise> {
        // The output has the same size and order as the input, and an empty input list gives an
        // empty result.
        return list.map { transform(it) }
    }
}
