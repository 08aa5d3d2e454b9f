/*
 * Builds a MyWalletViewModel from the wallet loader and its mapper; any other class makes create
 * throw.
 */
package com.norteria.jou.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norteria.domain.interactor.GetMyWallet
import com.norteria.jou.mapper.WalletMapper
import com.norteria.jou.viewmodel.MyWalletViewModel

/**
 * Creates the [MyWalletViewModel] for the user's wallet from the given interactors and mappers.
 */
class MyWalletViewModelFactory(
    private val getMyWallet: GetMyWallet,
    private val walletMapper: WalletMapper
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes for this class or a supertype such as ViewModel.
        if (modelClass.isAssignableFrom(MyWalletViewModel::class.java)) {
            // Each call makes a new instance over the same two objects.
            return MyWalletViewModel(getMyWallet, walletMapper) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }
}
