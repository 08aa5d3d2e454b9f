/*
 * Builds a PatientGetProfileViewModel for ViewModelProvider, which reuses the instance once made,
 * from the patient profile loader and its mapper.
 */
package com.norteria.jou.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norteria.domain.interactor.GetPatientProfile
import com.norteria.jou.mapper.PatientGetProfileMapper
import com.norteria.jou.viewmodel.PatientGetProfileViewModel

/**
 * Creates the [PatientGetProfileViewModel] for loading the patient's profile from the given
 * interactors and mappers.
 */
class PatientGetProfileViewModelFactory(
    private val getPatientProfile: GetPatientProfile,
    private val patientGetProfileMapper: PatientGetProfileMapper
) : ViewModelProvider.Factory {

    /**
     * Unchecked because the generic T is erased; the class test guards it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A subclass of the view model fails here and ends in the exception.
        if (modelClass.isAssignableFrom(PatientGetProfileViewModel::class.java)) {
            return PatientGetProfileViewModel(getPatientProfile, patientGetProfileMapper) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }
}
