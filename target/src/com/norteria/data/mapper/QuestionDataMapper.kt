package com.norteria.data.mapper

import com.norteria.data.model.QuestionData
import com.norteria.domain.model.question.QuestionEntity

class QuestionDataMapper {

    fun transform(questionData: QuestionData): QuestionEntity {

        return QuestionEntity(
            questionData.id,
            questionData.category_id,
            questionData.default,
            questionData.question,
            questionData.type
        )
    }

    /**
     * A null list gives null and an empty list gives an empty list; element order is kept.
     */
    fun transformList(list: List<QuestionData>?): List<QuestionEntity>? {

        return list?.map {
            transform(it)
        }

    }
}
