/*
 * Builds a ConsultionEditViewModel from the one edit interactor when ViewModelProvider asks for
 * it, and rejects any other class.
 */
package com.norteria.jou.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norteria.domain.interactor.ConsultionEditMedicalAdvice
import com.norteria.jou.viewmodel.ConsultionEditViewModel

/**
 * Creates the [ConsultionEditViewModel] for editing a consultation from the given interactor.
 */
class ConsultionEditViewModelFactory(
    private val consultionEditMedicalAdvice: ConsultionEditMedicalAdvice
) : ViewModelProvider.Factory {

    /**
     * The unchecked cast holds only because of the class test that follows.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ConsultionEditViewModel::class.java)) {
            // Every instance made here shares the same interactor object.
            return ConsultionEditViewModel(consultionEditMedicalAdvice) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }
}
