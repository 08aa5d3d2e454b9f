/*
 * Converts question-and-answer items into QuestionsAnswersItemEntity, copying id, answer, type and
 * default and renaming question_title to questionTitle. ConsultionDetailDataMapper uses
 * transformList on a consultation's questions_answers list when it is not null.
 */
package com.norteria.data.mapper.consultion_detail

import com.norteria.data.model.consultion_detail.QuestionsAnswersItemData
import com.norteria.domain.model.consultion_detail.QuestionsAnswersItemEntity

class QuestionsAnswersItemDataMapper {
    fun transform(questionsAnswersItemData: QuestionsAnswersItemData): QuestionsAnswersItemEntity {
        val questionsAnswersItemEntity = QuestionsAnswersItemEntity(
            id = questionsAnswersItemData.id,
            answer = questionsAnswersItemData.answer,
            type = questionsAnswersItemData.type,
            questionTitle = questionsAnswersItemData.question_title,
            default = questionsAnswersItemData.default
        )
        return questionsAnswersItemEntity
    }

    /**
     * The output has one entity per input item in the same order, so positions line up with the
     * source list.
     */
    fun transformList(list: List<QuestionsAnswersItemData>): List<QuestionsAnswersItemEntity> {
        var questionsAnswersItemEntityList  = list.map { transform(it) }
        return questionsAnswersItemEntityList
    }
}
