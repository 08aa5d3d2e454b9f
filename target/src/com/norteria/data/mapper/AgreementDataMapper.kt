package com.norteria.data.mapper

import com.norteria.data.model.AgreementData
import com.norteria.domain.model.agreement.AgreementEntity

/**
 * Only message is passed on; no other field of AgreementData is read.
 */
class AgreementDataMapper {
    fun transform(agreementData: AgreementData): AgreementEntity {
        return AgreementEntity(agreementData.message)
    }
}
