/*
 * Builds the AdviseViewModel from the GetAdvice and AdviseMapper held by this factory.
 * ViewModelProvider calls create when the view model is first requested for its owner.
 */
package com.norteria.jou.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norteria.domain.interactor.GetAdvice
import com.norteria.jou.mapper.AdviseMapper
import com.norteria.jou.viewmodel.AdviseViewModel

/**
 * Creates the [AdviseViewModel] for the consultation list from the given interactors and mappers.
 */
class AdviseViewModelFactory(
    private val getAdvice: GetAdvice,
    private val adviseMapper: AdviseMapper
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype, such as ViewModel itself.
        if (modelClass.isAssignableFrom(AdviseViewModel::class.java)) {
            return AdviseViewModel(getAdvice, adviseMapper) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }
}
