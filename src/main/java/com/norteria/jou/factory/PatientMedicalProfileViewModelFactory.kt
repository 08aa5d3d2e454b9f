/*
 * Builds a PatientMedicalProfileViewModel from the patient profile loader with its mapper and the
 * medical profile saver with its own mapper. The loader and get-mapper types are the same ones
 * PatientPersonalityProfileViewModelFactory takes.
 */
package com.norteria.jou.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norteria.domain.interactor.GetPatientProfile
import com.norteria.domain.interactor.SetPatientMedicalProfile
import com.norteria.jou.mapper.PatientGetProfileMapper
import com.norteria.jou.mapper.PatientSetProfileMapper
import com.norteria.jou.viewmodel.PatientMedicalProfileViewModel

/**
 * Creates the [PatientMedicalProfileViewModel] for loading and saving the patient's medical
 * profile from the given interactors and mappers.
 */
class PatientMedicalProfileViewModelFactory(
    private val getPatientProfile: GetPatientProfile,
    private val patientGetProfileMapper: PatientGetProfileMapper,
    private val setPatientMedicalProfile: SetPatientMedicalProfile,
    private val patientSetProfileMapper: PatientSetProfileMapper
) : ViewModelProvider.Factory {

    /**
     * The unchecked cast holds because only the view model's class or a supertype gets past the
     * test.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(PatientMedicalProfileViewModel::class.java)) {
            // Each call makes a new instance that shares these four objects.
            return PatientMedicalProfileViewModel(getPatientProfile, patientGetProfileMapper, setPatientMedicalProfile, patientSetProfileMapper) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }
}
