package com.norteria.jou.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norteria.domain.interactor.UnreadMessage
import com.norteria.jou.mapper.HomeMapper
import com.norteria.jou.viewmodel.HomeViewModel

/**
 * Creates the [HomeViewModel] for the home screen's unread count and credit from the given
 * interactors and mappers.
 */
class HomeViewModelFactory(
    private val unreadMessage: UnreadMessage,
    private val homeMapper: HomeMapper
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(HomeViewModel::class.java)) {
            return HomeViewModel(unreadMessage, homeMapper) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }
}
