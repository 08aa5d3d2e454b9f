/*
 * Builds the ConsultionApplyViewModel from the ConsultionApplyMedicalAdvice interactor and the
 * AdviseMapper held by this factory. Each view model created here shares those two instances with
 * any other created by this factory.
 */
package com.norteria.jou.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norteria.domain.interactor.ConsultionApplyMedicalAdvice
import com.norteria.jou.mapper.AdviseMapper
import com.norteria.jou.viewmodel.ConsultionApplyViewModel

/**
 * Creates the [ConsultionApplyViewModel] for the new consultation form from the given interactors
 * and mappers.
 */
class ConsultionApplyViewModelFactory(
    private val consultionApplyMedicalAdvice: ConsultionApplyMedicalAdvice,
    private val adviseMapper: AdviseMapper
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The test passes for ConsultionApplyViewModel or any supertype of it. Any other class
        // reaches the exception below.
        if (modelClass.isAssignableFrom(ConsultionApplyViewModel::class.java)) {
            return ConsultionApplyViewModel(consultionApplyMedicalAdvice, adviseMapper) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }
}
