package com.norteria.domain.repository

import com.norteria.domain.model.agreement.AgreementEntity
import io.reactivex.Flowable

interface GetLicenseAgreementEntityRepository {
    /**
     * Get and set both emit AgreementEntity, so they share one model.
     */
    fun getLicense(request: String): Flowable<AgreementEntity>
}
