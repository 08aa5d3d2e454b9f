package com.norteria.data.doctor_promote

import com.norteria.data.mapper.DoctorPromoteDataMapper
import com.norteria.domain.model.doctor_promote.DoctorPromoteEntity
import com.norteria.domain.repository.DoctorPromoteEntityRepository

import io.reactivex.Flowable

class DoctorPromoteDataRepository(
        val doctorPromoteDataStoreFactory: DoctorPromoteDataStoreFactory,
        private val doctorPromoteDataMapper: DoctorPromoteDataMapper)
    : DoctorPromoteEntityRepository {


    /**
     * Each call creates a fresh store. The !! throws NullPointerException if that store returns
     * null.
     */
    override fun doctorPromote(param: String): Flowable<DoctorPromoteEntity> {

        return doctorPromoteDataStoreFactory.create().getItem(param)!!.map {
            doctorPromoteDataMapper.transform(it)
        }
    }


}
