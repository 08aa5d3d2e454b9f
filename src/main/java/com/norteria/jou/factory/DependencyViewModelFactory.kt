/*
 * Builds a DependencyViewModel from the base data interactor whenever ViewModelProvider has none
 * stored for that class.
 */
package com.norteria.jou.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norteria.domain.interactor.GetDependency
import com.norteria.jou.viewmodel.DependencyViewModel

/**
 * Creates the [DependencyViewModel] for the app's base data from the given interactor.
 */
class DependencyViewModelFactory(
    private val getDependency: GetDependency
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes for the view model's class or a supertype; anything else reaches the exception.
        if (modelClass.isAssignableFrom(DependencyViewModel::class.java)) {
            // Each call makes a new instance over the same interactor.
            return DependencyViewModel(getDependency) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }
}
