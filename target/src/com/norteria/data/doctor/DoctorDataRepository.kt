package com.norteria.data.doctor

import androidx.paging.PagedList
import androidx.paging.RxPagedListBuilder

import com.norteria.domain.model.doctor.DoctorEntity
import com.norteria.domain.repository.DoctorEntityRepository

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

class DoctorDataRepository(val doctorDataPageStoreFactory: DoctorDataStoreFactory) : DoctorEntityRepository {


    override fun getDoctors(param: String): Flowable<PagedList<DoctorEntity>> {


        // The first request asks for up to 8192 items, and each later page asks for 20.
        val config = PagedList.Config.Builder()
            .setPageSize(20)
            .setInitialLoadSizeHint(8192)
            .setEnablePlaceholders(true)
            .build()


        // stores the parsed request in the factory for the data sources it creates
        doctorDataPageStoreFactory.getItem(param)

        // getItem above must run first, because the factory's request is read when data sources
        // are created.
        return RxPagedListBuilder(doctorDataPageStoreFactory, config)
            .buildFlowable(BackpressureStrategy.MISSING)

    }



}
