package com.norteria.data.userid_to_doctorid

import com.google.gson.Gson
import com.norteria.data.mapper.UserIdtoDoctorIdDataMapper
import com.norteria.domain.model.doctor.UserIdToDoctorEntity
import com.norteria.domain.repository.UserIdToDoctorIdEntityRepository
import io.reactivex.Flowable

class UserIdToDoctorIdDataRepository(
    val userIdToDoctorIdDataStoreFactory: UserIdToDoctorIdDataStoreFactory,
    private val userIdToDoctorIdDataMapper: UserIdtoDoctorIdDataMapper)
    : UserIdToDoctorIdEntityRepository{
    val gson = Gson()
    override fun getDoctorId(param: String): Flowable<UserIdToDoctorEntity> {
        // Each call gets a new store, which the factory also posts to its LiveData so callers can
        // reach that store's networkState.
        val userIdToDoctorIdDataStore = userIdToDoctorIdDataStoreFactory.create()
        // The !! throws when the store returns null because the service call could not be built.
        return userIdToDoctorIdDataStore.getItem(param)!!.map {
            userIdToDoctorIdDataMapper.transform(it)
        }
    }

}
