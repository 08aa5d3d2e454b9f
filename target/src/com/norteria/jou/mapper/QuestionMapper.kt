package com.norteria.jou.mapper

import com.norteria.domain.model.question.Question
import com.norteria.domain.model.question.QuestionEntity
import com.norteria.domain.model.question.QuestionOption

class QuestionMapper {

    fun transform(questionEntity: QuestionEntity): Question {
        // Each default entry becomes one option that carries the question's type.
        val options = questionEntity.default.map {
            QuestionOption(it, questionEntity.type)
        }
        // The fifth argument is always an empty string here.
        return Question(
            questionEntity.id,
            questionEntity.categoryId,
            options,
            questionEntity.question,
            "",
            questionEntity.type
        )
    }

    /**
     * A null list returns null; otherwise items are mapped in order.
     */
    fun transformList(list: List<QuestionEntity>?): List<Question>? =
        list?.map { transform(it) }

}
