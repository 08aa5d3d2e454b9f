/*
 * Builds a LicenseAgreementViewModel from the agreement loader and the acceptance sender, without
 * mappers, whenever ViewModelProvider has no stored instance.
 */
package com.norteria.jou.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norteria.domain.interactor.GetLicenseAgreement
import com.norteria.domain.interactor.SetLicenseAgreement
import com.norteria.jou.viewmodel.LicenseAgreementViewModel

/**
 * Creates the [LicenseAgreementViewModel] for reading and accepting the license agreement from the
 * given interactors.
 */
class LicenseAgreementViewModelFactory(
    private val getLicenseAgreement: GetLicenseAgreement,
    private val setLicenseAgreement: SetLicenseAgreement
) : ViewModelProvider.Factory {

    /**
     * The cast to T is unchecked, and the class test below keeps it from failing.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(LicenseAgreementViewModel::class.java)) {
            // The loader goes first and the sender second, matching the view model's constructor.
            return LicenseAgreementViewModel(getLicenseAgreement, setLicenseAgreement) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }
}
