package com.norteria.data.set_doctor_profile

import com.norteria.data.mapper.DoctorSetProfileDataMapper
import com.norteria.domain.model.doctor_profile.DoctorSetProfileEntity
import com.norteria.domain.repository.DoctorSetProfileEntityRepository

import io.reactivex.Flowable

class SetDoctorProfileDataRepository(
    val setDoctorProfileDataStoreFactory: SetDoctorProfileDataStoreFactory,
    private val doctorSetProfileDataMapper: DoctorSetProfileDataMapper
) : DoctorSetProfileEntityRepository {

    /**
     * Every call gets a fresh data store from the factory. Throws NullPointerException when
     * getItem returns null because no service exists.
     */
    override fun setProfile(param: String): Flowable<DoctorSetProfileEntity> {
        return setDoctorProfileDataStoreFactory.create().getItem(param)!!
            .map { doctorSetProfileDataMapper.transform(it) }
    }
}
