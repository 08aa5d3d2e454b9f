package com.norteria.jou.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.PagedList

import com.google.gson.Gson
import com.norteria.common.util.Outcome
import com.norteria.data.credit.TransactionDataRepository
import com.norteria.data.credit.TransactionDataStoreFactory
import com.norteria.data.model.TransactionData
import com.norteria.data.request.TransactionRequest
import com.norteria.domain.interactor.GetMyTransaction
import com.norteria.domain.model.payment.TransactionEntity
import com.norteria.jou.mapper.TransactionMapper

/**
 * Publishes the paged transaction list through response and network state through refreshState.
 */
class MyTransactionViewModel(private val transaction: GetMyTransaction,
                             private val transactionMapper: TransactionMapper) :BaseViewModel() {
    /**
     * Throws ClassCastException at construction if the repository is not a
     * TransactionDataRepository.
     */
    private val sourceFactory: TransactionDataStoreFactory =(transaction.myTransactionEntityRepository as TransactionDataRepository).transactionDataStoreFactory
    private var gson: Gson = Gson()
    private val response = MutableLiveData<Outcome<PagedList<TransactionEntity>>>()

    override fun retry() {
            // The !! throws if no data source has been published yet.
            sourceFactory.transactionCloudDataStore.value!!.retry()

    }

    override fun refresh() {

            sourceFactory.transactionCloudDataStore.value!!.invalidate()
    }

    /**
     * switchMap follows the latest data source, so after invalidate the state of the new source is
     * reported.
     */
    val  refreshState: LiveData<Outcome<List<TransactionData>>>
        get() = Transformations
            .switchMap(sourceFactory. transactionCloudDataStore) { it.networkState }

    fun response(): MutableLiveData<Outcome<PagedList<TransactionEntity>>> {
        return response
    }

    fun getMytransactions(transactionRequest: TransactionRequest){
        transaction.execute(
            {
                // Unlike messages, empty lists are published too.
                response.value=Outcome.success(it)

            },
            {
                response.value=Outcome.failure(it)

            },
            gson.toJson(transactionRequest)
        )

    }

    override fun onCleared() {
        transaction.dispose()
    }
}
