package com.norteria.data.check_existance

import com.norteria.data.mapper.CheckExistanceDataMapper
import com.norteria.data.model.CheckExistanceDoctorData
import com.norteria.domain.model.check_existance_doctor.CheckExistanceDoctorEntity
import com.norteria.domain.repository.CheckExistanceDoctorEntityRepository

import io.reactivex.Flowable

/**
 * Provides an implementation of the [CheckExistanceDoctorEntityRepository] for data related operations.
 */
class CheckExistanceDataRepository(
    val checkExistanceDataStoreFactory: CheckExistanceDataStoreFactory,
    private val checkExistanceDataMapper: CheckExistanceDataMapper
) : CheckExistanceDoctorEntityRepository {

    override fun checkExistance(param: String): Flowable<CheckExistanceDoctorEntity> {
        // Each call gets a new store from the factory; !! throws NullPointerException when getItem
        // returns null, such as when tebcallService is null.
        return checkExistanceDataStoreFactory.create().getItem(param)!!
            .map { checkExistanceDataMapper.transform(it) }
    }

}
