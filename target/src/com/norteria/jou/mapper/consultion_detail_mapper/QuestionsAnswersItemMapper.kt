package com.norteria.jou.mapper.consultion_detail_mapper

import com.norteria.domain.model.consultion_detail.QuestionsAnswersItemEntity
import com.norteria.jou.model.consultion_detail.QuestionsAnswersItem

class QuestionsAnswersItemMapper {
    fun transform(questionsAnswersItemEntity: QuestionsAnswersItemEntity): QuestionsAnswersItem {
        // These arguments are positional and must follow the QuestionsAnswersItem constructor
        // order.
        val questionsAnswersItem = QuestionsAnswersItem(
            questionsAnswersItemEntity.id,
            questionsAnswersItemEntity.answer,
            questionsAnswersItemEntity.type,
            questionsAnswersItemEntity.questionTitle,
            questionsAnswersItemEntity.default
        )
        return questionsAnswersItem
    }

    fun transformList(list: List<QuestionsAnswersItemEntity>): List<QuestionsAnswersItem> {
        // One item per entity, in input order. An empty list maps to an empty list.
        val questionsAnswersItems =
            list.map {
                transform(it)
            }
        return questionsAnswersItems
    }
}
