package com.norteria.domain.repository

import androidx.paging.PagedList
import com.norteria.domain.model.payment.WalletEntity
import io.reactivex.Flowable

interface MyWalletEntityRepository {
    /**
     * Wallet entries are paged like transactions, not returned as one entity.
     */
    open fun getWallet(request: String): Flowable<PagedList<WalletEntity>>
}
