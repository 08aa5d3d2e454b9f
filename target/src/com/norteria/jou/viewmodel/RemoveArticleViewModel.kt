package com.norteria.jou.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.norteria.common.util.Outcome
import com.norteria.domain.interactor.RemoveArticle
import com.norteria.jou.mapper.RemoveArticleMapper

class RemoveArticleViewModel constructor(private val removeArticle: RemoveArticle,private val removeArticleMapper: RemoveArticleMapper): ViewModel() {
    private val response= MutableLiveData<Outcome<com.norteria.jou.model.RemoveArticle>>()
    fun loadCollection(){
        patientPromote()
    }
    fun response():MutableLiveData<Outcome<com.norteria.jou.model.RemoveArticle>>{
        return response
    }
    fun patientPromote(){
        // setValue must be called on the main thread, so both callbacks need to run there.
        removeArticle.execute({
            response.value = Outcome.success(removeArticleMapper.transform(it))
        },{
            response.value=Outcome.failure(it)
        },"")
    }
    override fun onCleared() {
        removeArticle.dispose()
    }

}
