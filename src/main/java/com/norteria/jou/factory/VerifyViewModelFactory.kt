/*
 * Builds a VerifyViewModel for ViewModelProvider from three Set interactors (verify, resend and
 * introduce) and the dossier loader, all without mappers.
 */
package com.norteria.jou.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norteria.domain.interactor.GetDossier
import com.norteria.domain.interactor.SetIntroduce
import com.norteria.domain.interactor.SetResendVerify
import com.norteria.domain.interactor.SetVerify
import com.norteria.jou.viewmodel.VerifyViewModel

/**
 * Creates the [VerifyViewModel] for phone verification, introduction and dossier from the given
 * interactors.
 */
class VerifyViewModelFactory(
    private val setVerify: SetVerify,
    private val setResendVerify: SetResendVerify,
    private val setIntroduce: SetIntroduce,
    private val getDossier: GetDossier
) : ViewModelProvider.Factory {

    /**
     * The unchecked cast holds because of the isAssignableFrom test that precedes it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(VerifyViewModel::class.java)) {
            // GetDossier is also what GetRoleViewModelFactory takes; here it comes alongside the
            // verification interactors.
            return VerifyViewModel(setVerify, setResendVerify, setIntroduce, getDossier) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }
}
