/*
 * Builds a ConsultionDraftViewModel around the single draft interactor whenever ViewModelProvider
 * lacks a stored instance.
 */
package com.norteria.jou.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norteria.domain.interactor.ConsultionDraftMedicalAdvice
import com.norteria.jou.viewmodel.ConsultionDraftViewModel

/**
 * Creates the [ConsultionDraftViewModel] for saving a consultation draft from the given
 * interactor.
 */
class ConsultionDraftViewModelFactory(
    private val consultionDraftMedicalAdvice: ConsultionDraftMedicalAdvice
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only this class or one of its supertypes passes; a subclass of the view model falls
        // through to the exception.
        if (modelClass.isAssignableFrom(ConsultionDraftViewModel::class.java)) {
            return ConsultionDraftViewModel(consultionDraftMedicalAdvice) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }
}
