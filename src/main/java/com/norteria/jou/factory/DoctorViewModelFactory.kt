/*
 * Builds a DoctorViewModel for the doctor list from the list loader and its mapper; any other
 * requested class throws.
 */
package com.norteria.jou.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norteria.domain.interactor.GetDoctors
import com.norteria.jou.mapper.DoctorMapper
import com.norteria.jou.viewmodel.DoctorViewModel

/**
 * Creates the [DoctorViewModel] for the doctor list from the given interactors and mappers.
 */
class DoctorViewModelFactory(
    private val getDoctors: GetDoctors,
    private val doctorMapper: DoctorMapper
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A subclass of DoctorViewModel fails this test and reaches the exception.
        if (modelClass.isAssignableFrom(DoctorViewModel::class.java)) {
            // Each call makes a new instance over the same loader and mapper objects.
            return DoctorViewModel(getDoctors, doctorMapper) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }
}
