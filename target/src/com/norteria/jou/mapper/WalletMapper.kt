package com.norteria.jou.mapper

import com.norteria.domain.model.payment.WalletEntity
import com.norteria.jou.model.Wallet

class WalletMapper {

    /**
     * Six positional arguments in Wallet's order, from amount through isMessageTitle.
     */
    fun transform(walletEntity: WalletEntity): Wallet =
        Wallet(
            walletEntity.amount,
            walletEntity.status,
            walletEntity.medical_advice_id,
            walletEntity.description,
            walletEntity.createAt,
            walletEntity.isMessageTitle
        )

}
