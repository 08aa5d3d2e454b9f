package com.norteria.data.set_patient_profile

import com.norteria.data.mapper.PatientSetProfileDataMapper
import com.norteria.domain.model.patient_profile.PatientSetProfileEntity
import com.norteria.domain.repository.PatientSetPersonalityProfileEntityRepository

import io.reactivex.Flowable

class SetPatientPersonalityProfileDataRepository(
     val setPatientPersonalityProfileDataStoreFactory: SetPatientPersonalityProfileDataStoreFactory,
                                                 private val patientSetProfileDataMapper: PatientSetProfileDataMapper
) : PatientSetPersonalityProfileEntityRepository {

    /**
     * Each call gets a new data store from the factory. The !! throws NullPointerException when
     * getItem yields null.
     */
    override fun setProfile(param: String): Flowable<PatientSetProfileEntity> {
        return setPatientPersonalityProfileDataStoreFactory.create()
                .getItem(param)!!.map(patientSetProfileDataMapper::transform)
    }
}
