package com.norteria.data.patient_promote

import com.norteria.data.mapper.PatientPromoteDataMapper
import com.norteria.domain.model.patient_promote.PatientPromoteEntity
import com.norteria.domain.repository.PatientPromoteEntityRepository

import io.reactivex.Flowable

class PatientPromoteDataRepository constructor(
        val patientPromoteDataStoreFactory: PatientPromoteDataStoreFactory,
        private val patientPromoteDataMapper: PatientPromoteDataMapper
) : PatientPromoteEntityRepository {


    /**
     * Each call builds a new data store. A null stream (no service) becomes a
     * NullPointerException, so callers always get a non-null Flowable.
     */
    override fun patientPromote(param: String): Flowable<PatientPromoteEntity> {
        return patientPromoteDataStoreFactory.create()
                .getItem(param)
                ?.map {
                    patientPromoteDataMapper.transform(it)
                } ?: throw NullPointerException()
    }
}
