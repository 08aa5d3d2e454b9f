/*
 * Builds a DoctorProfileViewModel for ViewModelProvider to cache, from the profile loader and the
 * profile saver, each paired with its own mapper.
 */
package com.norteria.jou.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norteria.domain.interactor.GetDoctorProfile
import com.norteria.domain.interactor.SetDoctorProfile
import com.norteria.jou.mapper.DoctorGetProfileMapper
import com.norteria.jou.mapper.DoctorSetProfileMapper
import com.norteria.jou.viewmodel.DoctorProfileViewModel

/**
 * Creates the [DoctorProfileViewModel] for loading and saving the doctor's profile from the given
 * interactors and mappers.
 */
class DoctorProfileViewModelFactory(
    private val getDoctorProfile: GetDoctorProfile,
    private val doctorGetProfileMapper: DoctorGetProfileMapper,
    private val setDoctorProfile: SetDoctorProfile,
    private val doctorSetProfileMapper: DoctorSetProfileMapper
) : ViewModelProvider.Factory {

    /**
     * The cast is unchecked but cannot fail, because only the view model's class or a supertype
     * reaches it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // ViewModel::class.java passes too, since it is a supertype of this view model.
        if (modelClass.isAssignableFrom(DoctorProfileViewModel::class.java)) {
            // The loader and its mapper come before the saver and its mapper.
            return DoctorProfileViewModel(getDoctorProfile, doctorGetProfileMapper, setDoctorProfile, doctorSetProfileMapper) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }
}
