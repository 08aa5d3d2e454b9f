/*
 * Builds a DependencyAndCheckDoctorExistanceViewModel for ViewModelProvider from the base data
 * loader and the doctor existence check; it produces no other class.
 */
package com.norteria.jou.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norteria.domain.interactor.GetCheckExistanceDoctor
import com.norteria.domain.interactor.GetDependency
import com.norteria.jou.viewmodel.DependencyAndCheckDoctorExistanceViewModel

/**
 * Creates the [DependencyAndCheckDoctorExistanceViewModel] for the base data together with the
 * doctor existence check from the given interactors.
 */
class DependencyAndCheckExistanceViewModelFactory(
    private val getDependency: GetDependency,
    private val getCheckExistanceDoctor: GetCheckExistanceDoctor
) : ViewModelProvider.Factory {

    /**
     * Unchecked because T cannot be proved from modelClass at compile time; the test below guards
     * it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A request for ViewModel itself also passes this test.
        if (modelClass.isAssignableFrom(DependencyAndCheckDoctorExistanceViewModel::class.java)) {
            return DependencyAndCheckDoctorExistanceViewModel(getDependency, getCheckExistanceDoctor) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }
}
