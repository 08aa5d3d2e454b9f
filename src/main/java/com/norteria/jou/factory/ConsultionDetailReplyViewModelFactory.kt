/*
 * Hands ViewModelProvider a ConsultionDetailReplyViewModel wired to the detail loader, the reply
 * sender and two mappers. The provider calls create only when it has no cached instance for the
 * requested class.
 */
package com.norteria.jou.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norteria.domain.interactor.GetConsultionDetail
import com.norteria.domain.interactor.SetReply
import com.norteria.jou.mapper.consultion_detail_mapper.ChildsItemMapper
import com.norteria.jou.mapper.consultion_detail_mapper.ConsultionDetailMapper
import com.norteria.jou.viewmodel.ConsultionDetailReplyViewModel

/**
 * Creates the [ConsultionDetailReplyViewModel] for a consultation's detail and its replies from
 * the given interactors and mappers.
 */
class ConsultionDetailReplyViewModelFactory(
    private val getConsultionDetail: GetConsultionDetail,
    private val setReply: SetReply,
    private val consultionDetailMapper: ConsultionDetailMapper,
    private val childsItemMapper: ChildsItemMapper
) : ViewModelProvider.Factory {

    /**
     * The cast to T is unchecked, and the class test below is what makes it hold.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes for this view model's class or a supertype such as ViewModel, but not for a
        // subclass.
        if (modelClass.isAssignableFrom(ConsultionDetailReplyViewModel::class.java)) {
            // Each call makes a new instance that shares the factory's interactor and mapper
            // objects.
            return ConsultionDetailReplyViewModel(getConsultionDetail, setReply, consultionDetailMapper, childsItemMapper) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }
}
