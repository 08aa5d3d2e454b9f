package com.norteria.data.get_patient_profile

import com.norteria.data.mapper.PatientGetProfileDataMapper
import com.norteria.domain.model.patient_profile.PatientProfileGetEntity
import com.norteria.domain.repository.PatientGetProfileEntityRepository
import io.reactivex.Flowable

class GetPatientProfileDataRepository(val getPatientProfileDataStoreFactory: GetPatientProfileDataStoreFactory, private val patientGetProfileDataMapper: PatientGetProfileDataMapper) :PatientGetProfileEntityRepository{


    /**
     * getItem returns null when no service is available, and the !! then throws
     * NullPointerException before any Flowable exists.
     */
    override fun getProfile(param: String): Flowable<PatientProfileGetEntity> {
        return getPatientProfileDataStoreFactory
                .create()
                .getItem(param)!!.map {
                    patientGetProfileDataMapper.transform(it)
                }
    }
}
