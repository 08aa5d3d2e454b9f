/*
 * Exposes the wallet repository as a use case that emits paged lists of wallet entries.
 */
package com.norteria.domain.interactor

import androidx.paging.PagedList
import com.norteria.domain.model.payment.WalletEntity
import com.norteria.domain.repository.MyWalletEntityRepository
import io.reactivex.Flowable

/**
 * Loads the user's wallet entries as a paged list.
 */
class GetMyWallet(val myWalletEntityRepository: MyWalletEntityRepository) :
    UseCase<PagedList<WalletEntity>, String>() {

    /**
     * With null params, the repository gets an empty string instead.
     */
    override fun buildUseCaseObservable(params: String?): Flowable<PagedList<WalletEntity>> =
        myWalletEntityRepository.getWallet(params ?: "")
}
