/*
 * Builds a ConsultionDetailViewModel for ViewModelProvider from one interactor and one mapper, and
 * refuses every other requested class.
 */
package com.norteria.jou.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norteria.domain.interactor.GetConsultionDetail
import com.norteria.jou.mapper.consultion_detail_mapper.ConsultionDetailMapper
import com.norteria.jou.viewmodel.ConsultionDetailViewModel

/**
 * Creates the [ConsultionDetailViewModel] for a consultation's detail from the given interactors
 * and mappers.
 */
class ConsultionDetailViewModelFactory(
    private val getConsultionDetail: GetConsultionDetail,
    private val consultionDetailMapper: ConsultionDetailMapper
) : ViewModelProvider.Factory {

    /**
     * Unchecked because T is generic; the isAssignableFrom test guards the cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Requesting ViewModel::class.java also passes, since it is a supertype, and yields this
        // view model.
        if (modelClass.isAssignableFrom(ConsultionDetailViewModel::class.java)) {
            return ConsultionDetailViewModel(getConsultionDetail, consultionDetailMapper) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }
}
