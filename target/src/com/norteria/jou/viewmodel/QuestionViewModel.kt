package com.norteria.jou.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.norteria.common.util.Outcome
import com.norteria.domain.interactor.GetDependency
import com.norteria.domain.model.dependency.CategoryEntity
import com.norteria.domain.model.question.Question
import com.norteria.domain.model.question.QuestionEntity
import com.norteria.jou.mapper.QuestionMapper

class QuestionViewModel constructor(private val getDependency: GetDependency,private val questionMapper: QuestionMapper): ViewModel() {
    private val response= MutableLiveData<Outcome<List<Question>>>()
    fun response():MutableLiveData<Outcome<List<Question>>>{
        return response
    }
    fun getQuestions(request:String,id:Int){
        getDependency.execute({
            // The first !! throws when the result has no category list. A missing id makes
            // getCategoryById return null, which goes to transformList; the outer !! throws only
            // if transformList returns null.
            response.value = Outcome.success(questionMapper.transformList(getCategoryById(id,it.categoryEntity!!))!!)
        },{
            response.value=Outcome.failure(it)
        },request)

    }
    override fun onCleared() {
        getDependency.dispose()
    }
    /**
     * Returns the questions of the first category with the given id. Returns null when the list is
     * null or no id matches.
     */
    private fun getCategoryById(id:Int,categoryEntity: List<CategoryEntity>?): List<QuestionEntity>? =
        categoryEntity?.find {
            it.id == id
        }?.questions
}
