/*
 * Builds a CreditRefIdViewModel for ViewModelProvider from a credit loader, a reference id loader
 * and a mapper for each.
 */
package com.norteria.jou.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norteria.domain.interactor.GetRefId
import com.norteria.domain.interactor.GetUserCredit
import com.norteria.jou.mapper.RefIdMapper
import com.norteria.jou.mapper.UserCreditMapper
import com.norteria.jou.viewmodel.CreditRefIdViewModel

/**
 * Creates the [CreditRefIdViewModel] for the user's credit and payment reference ids from the
 * given interactors and mappers.
 */
class CreditRefIdViewModelFactory(
    private val getUserCredit: GetUserCredit,
    private val userCreditMapper: UserCreditMapper,
    private val getRefId: GetRefId,
    private val refIdMapper: RefIdMapper
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Matches the view model's class and its supertypes only, so the cast to T below cannot
        // fail.
        if (modelClass.isAssignableFrom(CreditRefIdViewModel::class.java)) {
            // The credit pair goes first and the reference id pair second, the order the
            // constructor takes them in.
            return CreditRefIdViewModel(getUserCredit, userCreditMapper, getRefId, refIdMapper) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }
}
