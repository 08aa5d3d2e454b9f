/*
 * Builds an InformViewModel from the article sender and its mapper, on request from
 * ViewModelProvider.
 */
package com.norteria.jou.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norteria.domain.interactor.SetInform
import com.norteria.jou.mapper.InformMapper
import com.norteria.jou.viewmodel.InformViewModel

/**
 * Creates the [InformViewModel] for sending an article from the given interactors and mappers.
 */
class InformViewModelFactory(
    private val setInform: SetInform,
    private val informMapper: InformMapper
) : ViewModelProvider.Factory {

    /**
     * Unchecked because T is only known at runtime through modelClass.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Anything that is neither this class nor a supertype skips to the exception.
        if (modelClass.isAssignableFrom(InformViewModel::class.java)) {
            return InformViewModel(setInform, informMapper) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }
}
