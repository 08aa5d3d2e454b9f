package com.norteria.data.credit

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.google.gson.Gson
import com.norteria.data.RequestDataStore
import com.norteria.data.mapper.WalletDataMapper
import com.norteria.data.request.WalletRequest
import com.norteria.domain.model.payment.WalletEntity

class WalletDataStoreFactory(
    val walletDataMapper: WalletDataMapper
) : DataSource.Factory<Long, WalletEntity>(),
    RequestDataStore<WalletRequest> {

    private lateinit var request: WalletRequest
    val walletCloudDataStore = MutableLiveData<WalletCloudDataStore>()

    override fun getItem(param: String): WalletRequest {
        request = Gson().fromJson(param, WalletRequest::class.java)
        return request
    }

    /**
     * Requires getItem to have run first, because request is lateinit. Each invalidation builds a
     * fresh store from the last parsed request.
     */
    override fun create(): DataSource<Long, WalletEntity> {
        // Publishes every new store to observers. postValue is used because paging may call create
        // off the main thread.
        return WalletCloudDataStore(request).also {
            walletCloudDataStore.postValue(it)
        }.map { walletDataMapper.transform(it) }
    }

}
