/*
 * Builds a MyTransactionViewModel from the transaction loader and its mapper when
 * ViewModelProvider has no instance stored for that class.
 */
package com.norteria.jou.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norteria.domain.interactor.GetMyTransaction
import com.norteria.jou.mapper.TransactionMapper
import com.norteria.jou.viewmodel.MyTransactionViewModel

/**
 * Creates the [MyTransactionViewModel] for the user's transactions from the given interactors and
 * mappers.
 */
class MyTransactionViewModelFactory(
    private val getMyTransaction: GetMyTransaction,
    private val transactionMapper: TransactionMapper
) : ViewModelProvider.Factory {

    /**
     * The compiler cannot prove the result is a T, but the class test does.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(MyTransactionViewModel::class.java)) {
            // Each call makes a fresh instance that shares the loader and mapper.
            return MyTransactionViewModel(getMyTransaction, transactionMapper) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }
}
