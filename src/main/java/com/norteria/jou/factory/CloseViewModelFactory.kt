/*
 * Builds the CloseViewModel from the SetCloseMedicalAdvice interactor and CloseMapper held by this
 * factory. Each call to create passes the same two instances to the new view model.
 */
package com.norteria.jou.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norteria.domain.interactor.SetCloseMedicalAdvice
import com.norteria.jou.mapper.CloseMapper
import com.norteria.jou.viewmodel.CloseViewModel

/**
 * Creates the [CloseViewModel] for closing a consultation from the given interactors and mappers.
 */
class CloseViewModelFactory(
    private val setCloseMedicalAdvice: SetCloseMedicalAdvice,
    private val closeMapper: CloseMapper
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(CloseViewModel::class.java)) {
            return CloseViewModel(setCloseMedicalAdvice, closeMapper) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }
}
