package com.norteria.jou.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.PagedList

import com.google.gson.Gson
import com.norteria.common.util.Outcome
import com.norteria.data.credit.WalletDataRepository
import com.norteria.data.credit.WalletDataStoreFactory
import com.norteria.data.model.WalletData
import com.norteria.data.request.WalletRequest
import com.norteria.domain.interactor.GetMyWallet
import com.norteria.domain.model.payment.WalletEntity
import com.norteria.jou.mapper.WalletMapper

/**
 * Publishes the paged wallet list through response and network state through refreshState.
 */
class MyWalletViewModel(private val wallet: GetMyWallet,
                        private val walletMapper: WalletMapper) :BaseViewModel() {
    /**
     * Throws ClassCastException at construction if the repository is not a WalletDataRepository.
     */
    private val sourceFactory: WalletDataStoreFactory =(wallet.myWalletEntityRepository as WalletDataRepository).walletDataStoreFactory
    private var gson: Gson = Gson()
    private val response = MutableLiveData<Outcome<PagedList<WalletEntity>>>()

    override fun retry() {
        // The !! throws if no data source has been published yet.
        sourceFactory.walletCloudDataStore.value!!.retry()

    }

    override fun refresh() {

        sourceFactory.walletCloudDataStore.value!!.invalidate()
    }

    /**
     * A new switchMap is built on each access, so observe it once.
     */
    val refreshState: LiveData<Outcome<List<WalletData>>>
        get() = Transformations
            .switchMap(sourceFactory.walletCloudDataStore) { it.networkState }

    fun response(): MutableLiveData<Outcome<PagedList<WalletEntity>>> {
        return response
    }
    fun getMyWallet(walletRequest: WalletRequest){
        wallet.execute(
            {
                // Empty lists are published as success too.
                response.value=Outcome.success(it)

            },
            {
                response.value=Outcome.failure(it)

            },
            gson.toJson(walletRequest)
        )
    }

    override fun onCleared() {
        wallet.dispose()
    }
}
