/*
 * Builds a DoctorPromoteViewModel from the promote interactor and its mapper; ViewModelProvider
 * calls create only when it has no cached instance.
 */
package com.norteria.jou.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norteria.domain.interactor.PromoteDoctor
import com.norteria.jou.mapper.DoctorPromoteMapper
import com.norteria.jou.viewmodel.DoctorPromoteViewModel

/**
 * Creates the [DoctorPromoteViewModel] for choosing the doctor role from the given interactors and
 * mappers.
 */
class DoctorPromoteViewModelFactory(
    private val promoteDoctor: PromoteDoctor,
    private val doctorPromoteMapper: DoctorPromoteMapper
) : ViewModelProvider.Factory {

    /**
     * The cast is unchecked and is kept sound by the class test below.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only this view model's class or a supertype passes.
        if (modelClass.isAssignableFrom(DoctorPromoteViewModel::class.java)) {
            return DoctorPromoteViewModel(promoteDoctor, doctorPromoteMapper) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }
}
