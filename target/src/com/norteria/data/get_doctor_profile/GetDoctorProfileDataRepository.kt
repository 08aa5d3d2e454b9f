package com.norteria.data.get_doctor_profile

import com.norteria.data.mapper.DoctorGetProfileDataMapper
import com.norteria.domain.model.doctor_profile.DoctorGetProfileEntity
import com.norteria.domain.repository.DocterGetProfileEntityRepository

import io.reactivex.Flowable

/**
 * Provides an implementation of the {@link DocterGetProfileEntityRepository} interface for communicating to and from
 * data sources
 */
class GetDoctorProfileDataRepository(val getDoctorProfileDataStoreFactory: GetDoctorProfileDataStoreFactory,
                                     private val getDoctorProfileDataMapper: DoctorGetProfileDataMapper
                                     ) : DocterGetProfileEntityRepository {


    override fun getProfile(param: String): Flowable<DoctorGetProfileEntity> {
        val tokenDataStore = getDoctorProfileDataStoreFactory.create().getItem(param)
        // getItem returns null when ServiceGenerator.tebcallService is null, and the !! then
        // throws at call time instead of emitting through the Flowable.
        return tokenDataStore!!.map { getDoctorProfileDataMapper.transform(it) }
    }
}
