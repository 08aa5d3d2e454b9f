package com.norteria.jou.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.norteria.common.util.Outcome
import com.norteria.domain.interactor.SetInform
import com.norteria.jou.mapper.InformMapper
import com.norteria.jou.model.Inform

class UpdateArticleViewModel constructor(private val setInform: SetInform, private val informMapper: InformMapper): ViewModel() {
    private val response= MutableLiveData<Outcome<Inform>>()
    fun loadCollection(){
        patientPromote()
    }
    fun response():MutableLiveData<Outcome<Inform>>{
        return response
    }
    fun patientPromote(){
        // The interactor always receives an empty string. The callbacks use setValue, so they must
        // run on the main thread.
        setInform.execute({
            response.value = Outcome.success(informMapper.transform(it))
        },{
            response.value=Outcome.failure(it)
        },"")
    }
    override fun onCleared() {
        setInform.dispose()
    }
}
