package com.norteria.domain.repository

import com.norteria.domain.model.agreement.AgreementEntity
import io.reactivex.Flowable

interface SetLicenseAgreementEntityRepository {
    /**
     * Emits the same AgreementEntity type as getLicense.
     */
    fun setLicense(request: String): Flowable<AgreementEntity>
}
