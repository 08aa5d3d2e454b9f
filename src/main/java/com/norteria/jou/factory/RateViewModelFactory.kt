/*
 * Builds a RateViewModel from the rating sender and its mapper for ViewModelProvider.
 */
package com.norteria.jou.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norteria.domain.interactor.SetRate
import com.norteria.jou.mapper.RateMapper
import com.norteria.jou.viewmodel.RateViewModel

/**
 * Creates the [RateViewModel] for sending a rating from the given interactors and mappers.
 */
class RateViewModelFactory(
    private val setRate: SetRate,
    private val rateMapper: RateMapper
) : ViewModelProvider.Factory {

    /**
     * The cast is unchecked, and the class test keeps it sound.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Subclasses and unrelated classes fail this test.
        if (modelClass.isAssignableFrom(RateViewModel::class.java)) {
            // Each call makes a new instance that shares these two objects.
            return RateViewModel(setRate, rateMapper) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }
}
