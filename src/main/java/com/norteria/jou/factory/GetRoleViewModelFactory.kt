/*
 * Builds a GetRoleViewModel from the dossier interactor alone; no mapper is involved.
 */
package com.norteria.jou.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norteria.domain.interactor.GetDossier
import com.norteria.jou.viewmodel.GetRoleViewModel

/**
 * Creates the [GetRoleViewModel] for reading the user's roles (dossier) from the given interactor.
 */
class GetRoleViewModelFactory(
    private val getDossier: GetDossier
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes for the view model's class or any supertype, including ViewModel itself.
        if (modelClass.isAssignableFrom(GetRoleViewModel::class.java)) {
            return GetRoleViewModel(getDossier) as T
        }
        // The class name in the message identifies the unsupported request.
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }
}
