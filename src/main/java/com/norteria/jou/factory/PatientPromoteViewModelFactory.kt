/*
 * Builds a PatientPromoteViewModel from the promote interactor and its mapper whenever
 * ViewModelProvider asks and has none stored.
 */
package com.norteria.jou.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norteria.domain.interactor.PromotePatient
import com.norteria.jou.mapper.PatientPromoteMapper
import com.norteria.jou.viewmodel.PatientPromoteViewModel

/**
 * Creates the [PatientPromoteViewModel] for choosing the patient role from the given interactors
 * and mappers.
 */
class PatientPromoteViewModelFactory(
    private val promotePatient: PromotePatient,
    private val patientPromoteMapper: PatientPromoteMapper
) : ViewModelProvider.Factory {

    /**
     * The cast is unchecked and is guarded by the class test below.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // True only for the view model's class and its supertypes.
        if (modelClass.isAssignableFrom(PatientPromoteViewModel::class.java)) {
            return PatientPromoteViewModel(promotePatient, patientPromoteMapper) as T
        }
        // Reached for subclasses and unrelated classes alike.
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }
}
