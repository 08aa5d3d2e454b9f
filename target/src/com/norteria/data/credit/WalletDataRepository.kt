package com.norteria.data.credit

import androidx.paging.PagedList
import androidx.paging.RxPagedListBuilder

import com.norteria.domain.model.payment.WalletEntity
import com.norteria.domain.repository.MyWalletEntityRepository

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

class WalletDataRepository(val walletDataStoreFactory: WalletDataStoreFactory):MyWalletEntityRepository {
    override fun getWallet(param: String): Flowable<PagedList<WalletEntity>> {

        val pagedListConfig = PagedList.Config.Builder()
                .setPageSize(20)
                .setInitialLoadSizeHint(8192)
                .setEnablePlaceholders(true).build()

        // Must precede the builder, because create() uses the request parsed here.
        walletDataStoreFactory.getItem(param)

       return RxPagedListBuilder(walletDataStoreFactory, pagedListConfig)
                .buildFlowable(BackpressureStrategy.MISSING)
}}
