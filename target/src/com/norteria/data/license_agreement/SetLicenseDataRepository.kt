package com.norteria.data.license_agreement

import com.norteria.data.mapper.AgreementDataMapper
import com.norteria.domain.model.agreement.AgreementEntity
import com.norteria.domain.repository.SetLicenseAgreementEntityRepository

import io.reactivex.Flowable

class SetLicenseDataRepository(

        val setLicenseDataStoreFactory: SetLicenseDataStoreFactory,
        private val introduceDataMapper: AgreementDataMapper

) : SetLicenseAgreementEntityRepository {

    override fun setLicense(param: String): Flowable<AgreementEntity> {
        // Each call gets a new store from the factory. If getItem returns null, !! throws before
        // any request exists.
        return setLicenseDataStoreFactory.create().getItem(param)!!.map {
            introduceDataMapper.transform(it)
        }
    }
}
