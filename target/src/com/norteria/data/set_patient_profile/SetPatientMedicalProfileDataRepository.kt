package com.norteria.data.set_patient_profile

import com.norteria.data.mapper.PatientSetProfileDataMapper
import com.norteria.domain.model.patient_profile.PatientSetProfileEntity
import com.norteria.domain.repository.PatientSetMedicalProfileEntityRepository

import io.reactivex.Flowable

class SetPatientMedicalProfileDataRepository(
    val setPatientMedicalProfileDataStoreFactory: SetPatientMedicalProfileDataStoreFactory,
    private val patientSetProfileDataMapper: PatientSetProfileDataMapper
) : PatientSetMedicalProfileEntityRepository {

    /**
     * Every call gets a new data store from the factory. A null from getItem, when no service
     * exists, throws NullPointerException here.
     */
    override fun setProfile(param: String): Flowable<PatientSetProfileEntity> {
        return setPatientMedicalProfileDataStoreFactory.create().getItem(param)!!
            .map { childDataList -> patientSetProfileDataMapper.transform(childDataList) }
    }
}
