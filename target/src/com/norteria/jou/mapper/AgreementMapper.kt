package com.norteria.jou.mapper

import com.norteria.domain.model.agreement.AgreementEntity
import com.norteria.jou.model.Agreement

/**
 * Builds the UI model from the entity, carrying over only its message.
 */
class AgreementMapper {
    fun transform(agreementEntity: AgreementEntity): Agreement {
        return Agreement(
            message = agreementEntity.message
        )
    }

}
