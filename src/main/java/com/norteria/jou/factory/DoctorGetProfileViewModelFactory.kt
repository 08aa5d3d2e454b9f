/*
 * Builds a DoctorGetProfileViewModel from the profile loader and its mapper when ViewModelProvider
 * holds no instance for that class.
 */
package com.norteria.jou.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norteria.domain.interactor.GetDoctorProfile
import com.norteria.jou.mapper.DoctorGetProfileMapper
import com.norteria.jou.viewmodel.DoctorGetProfileViewModel

/**
 * Creates the [DoctorGetProfileViewModel] for loading the doctor's profile from the given
 * interactors and mappers.
 */
class DoctorGetProfileViewModelFactory(
    private val getDoctorProfile: GetDoctorProfile,
    private val doctorGetProfileMapper: DoctorGetProfileMapper
) : ViewModelProvider.Factory {

    /**
     * Unchecked since the generic T is erased at runtime; the isAssignableFrom test guards it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(DoctorGetProfileViewModel::class.java)) {
            // Each call makes a new instance that shares the same loader and mapper.
            return DoctorGetProfileViewModel(getDoctorProfile, doctorGetProfileMapper) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }
}
