package com.norteria.domain.repository

import com.norteria.domain.model.question.QuestionEntity
import io.reactivex.Flowable

interface QuestionEntityRepository {
    /**
     * Emits the whole question list at once, with no paging.
     */
    open fun getQuestions(request: String):Flowable<List<QuestionEntity>>
}
