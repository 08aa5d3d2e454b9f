package com.norteria.data.doctordetail

import com.google.gson.Gson
import com.norteria.data.mapper.DoctorDetailDataMapper
import com.norteria.data.request.DoctorDetailRequest
import com.norteria.domain.model.doctor.DoctorDetailEntity
import com.norteria.domain.repository.DoctorDetailEntityRepository

import io.reactivex.Flowable

class DoctorDetailDataRepository(
        val doctorDetailDataStoreFactory: DoctorDetailDataStoreFactory,
        private val doctorDetailDataMapper: DoctorDetailDataMapper)
    : DoctorDetailEntityRepository {
    val gson = Gson()

    override fun getDoctor(param: String): Flowable<DoctorDetailEntity> {

        // param must be JSON for DoctorDetailRequest; Gson throws on malformed input. The raw
        // string, not the parsed request, goes to getItem.
        return doctorDetailDataStoreFactory.create(gson.fromJson(param, DoctorDetailRequest::class.java)).getItem(param)!!.map {
            doctorDetailDataMapper.transform(it)
        }
    }


}
