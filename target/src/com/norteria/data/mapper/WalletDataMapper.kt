package com.norteria.data.mapper

import com.norteria.data.model.WalletData
import com.norteria.domain.model.payment.WalletEntity

class WalletDataMapper {

    fun transform(walletData: WalletData): WalletEntity {

        // Six positional arguments ending with isMessageTitle; their order must follow
        // WalletEntity's constructor.
        return WalletEntity(
            walletData.amount,
            walletData.status,
            walletData.medical_advice_id,
            walletData.description,
            walletData.create_at,
            walletData.isMessageTitle
        )
    }
}
