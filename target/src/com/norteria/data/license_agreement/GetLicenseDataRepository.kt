package com.norteria.data.license_agreement

import com.norteria.data.mapper.AgreementDataMapper
import com.norteria.domain.model.agreement.AgreementEntity
import com.norteria.domain.repository.GetLicenseAgreementEntityRepository

import io.reactivex.Flowable

/**
 * Implementation for [AgreementEntity] [Repository] contract
 * @param getLicenseDataStoreFactory The factory that creates the [ItemDataStore] to be used.
 * @param agreementDataMapper Mapper to be used to transform data models from the data layer to domain layer
 * for passing on to the upper layers
 */
class GetLicenseDataRepository (
    val getLicenseDataStoreFactory: GetLicenseDataStoreFactory,
    private val agreementDataMapper: AgreementDataMapper
) :GetLicenseAgreementEntityRepository {
    /**
     * Every call creates a new data store, so earlier retry state is not reused. Throws a
     * NullPointerException when the store returns null, which happens when no service is
     * available.
     */
    override fun getLicense(param: String): Flowable<AgreementEntity> {
        return getLicenseDataStoreFactory
            .create().getItem(param = param)!!
            .map{agreementDataMapper.transform(it)}
    }
}
