/*
 * Builds a PatientPersonalityProfileViewModel from the patient profile loader and mapper together
 * with the personality profile saver and its mapper. It differs from the medical profile factory
 * only in the saver type and the view model built.
 */
package com.norteria.jou.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norteria.domain.interactor.GetPatientProfile
import com.norteria.domain.interactor.SetPatientPersonalityProfile
import com.norteria.jou.mapper.PatientGetProfileMapper
import com.norteria.jou.mapper.PatientSetProfileMapper
import com.norteria.jou.viewmodel.PatientPersonalityProfileViewModel

/**
 * Creates the [PatientPersonalityProfileViewModel] for loading and saving the patient's personal
 * profile from the given interactors and mappers.
 */
class PatientPersonalityProfileViewModelFactory(
    private val getPatientProfile: GetPatientProfile,
    private val patientGetProfileMapper: PatientGetProfileMapper,
    private val setPatientPersonalityProfile: SetPatientPersonalityProfile,
    private val patientSetProfileMapper: PatientSetProfileMapper
) : ViewModelProvider.Factory {

    /**
     * Unchecked because T is known only through modelClass at runtime; the test below guards it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // ViewModel::class.java also passes, as a supertype, and gets this view model.
        if (modelClass.isAssignableFrom(PatientPersonalityProfileViewModel::class.java)) {
            return PatientPersonalityProfileViewModel(getPatientProfile, patientGetProfileMapper, setPatientPersonalityProfile, patientSetProfileMapper) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }
}
