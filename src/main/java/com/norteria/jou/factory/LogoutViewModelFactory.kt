/*
 * Builds a LogoutViewModel from the logout interactor and its mapper, and rejects other requested
 * classes.
 */
package com.norteria.jou.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norteria.domain.interactor.SetLogout
import com.norteria.jou.mapper.LogoutMapper
import com.norteria.jou.viewmodel.LogoutViewModel

/**
 * Creates the [LogoutViewModel] for logging out from the given interactors and mappers.
 */
class LogoutViewModelFactory(
    private val setLogout: SetLogout,
    private val logoutMapper: LogoutMapper
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // True for LogoutViewModel and its supertypes, false for subclasses.
        if (modelClass.isAssignableFrom(LogoutViewModel::class.java)) {
            // Each call gives a new instance that shares these two objects.
            return LogoutViewModel(setLogout, logoutMapper) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }
}
