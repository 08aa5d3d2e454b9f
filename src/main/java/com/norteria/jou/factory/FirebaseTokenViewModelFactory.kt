/*
 * Builds a FirebaseTokenViewModel from the token sender and its mapper when ViewModelProvider asks
 * for that class or a supertype of it.
 */
package com.norteria.jou.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norteria.domain.interactor.SendFirebaseToken
import com.norteria.jou.mapper.FirebaseTokenMapper
import com.norteria.jou.viewmodel.FirebaseTokenViewModel

/**
 * Creates the [FirebaseTokenViewModel] for sending the push token from the given interactors and
 * mappers.
 */
class FirebaseTokenViewModelFactory(
    private val sendFirebaseToken: SendFirebaseToken,
    private val firebaseTokenMapper: FirebaseTokenMapper
) : ViewModelProvider.Factory {

    /**
     * The generic T cannot be checked at compile time, hence the suppressed warning.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(FirebaseTokenViewModel::class.java)) {
            return FirebaseTokenViewModel(sendFirebaseToken, firebaseTokenMapper) as T
        }
        // Reached only when modelClass is neither the view model nor a supertype of it.
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }
}
