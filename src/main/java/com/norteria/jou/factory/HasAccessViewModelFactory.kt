package com.norteria.jou.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norteria.domain.interactor.GetHasAccess
import com.norteria.jou.viewmodel.HasAccessViewModel

/**
 * Creates the [HasAccessViewModel] for the consultations the user has access to from the given
 * interactor.
 */
class HasAccessViewModelFactory(
    private val getHasAccess: GetHasAccess
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(HasAccessViewModel::class.java)) {
            return HasAccessViewModel(getHasAccess) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }
}
