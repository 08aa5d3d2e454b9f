/*
 * Wraps the agreement repository as a use case that emits the license text entity.
 */
package com.norteria.domain.interactor

import com.norteria.domain.model.agreement.AgreementEntity
import com.norteria.domain.repository.GetLicenseAgreementEntityRepository
import io.reactivex.Flowable

/**
 * Loads the license agreement text and emits it.
 */
class GetLicenseAgreement(val licenseAgreementEntityRepository: GetLicenseAgreementEntityRepository) :
    UseCase<AgreementEntity, String>() {

    /**
     * A null request becomes an empty string before it reaches the repository.
     */
    override fun buildUseCaseObservable(params: String?): Flowable<AgreementEntity> =
        licenseAgreementEntityRepository.getLicense(params ?: "")
}
