package com.norteria.jou.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.norteria.common.util.Outcome
import com.norteria.domain.interactor.SetReply
import com.norteria.jou.mapper.consultion_detail_mapper.ChildsItemMapper
import com.norteria.jou.model.consultion_detail.ChildsItem

class ReplyViewModel constructor(private val setReply: SetReply, private val replyMapper: ChildsItemMapper):ViewModel() {
    private val response= MutableLiveData<Outcome<ChildsItem>>()
    fun loadCollection(id:String){
        getCollectionList(id)
    }
    fun response():MutableLiveData<Outcome<ChildsItem>>{
        return response
    }
    private fun getCollectionList(id:String){
        // id goes to the interactor unchanged. Both callbacks use setValue, so they must run on
        // the main thread.
        setReply.execute({
            response.value = Outcome.success(replyMapper.transform(it))
        },{
            response.value=Outcome.failure(it)
        },id)
    }
    override fun onCleared() {
        setReply.dispose()
    }

}
