package com.norteria.domain.interactor

import com.norteria.domain.model.agreement.AgreementEntity
import com.norteria.domain.repository.SetLicenseAgreementEntityRepository
import io.reactivex.Flowable

/**
 * Records that the user accepted the license agreement and emits the server's answer.
 */
class SetLicenseAgreement(val licenseAgreementEntityRepository: SetLicenseAgreementEntityRepository) :
    UseCase<AgreementEntity, String>() {

    override fun buildUseCaseObservable(params: String?): Flowable<AgreementEntity> =
        licenseAgreementEntityRepository.setLicense(params ?: "")
}
