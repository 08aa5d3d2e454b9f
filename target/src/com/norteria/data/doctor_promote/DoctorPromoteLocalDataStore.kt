package com.norteria.data.doctor_promote

import com.norteria.data.ItemDataStore
import com.norteria.data.caching.DoctorPromoteCache
import com.norteria.data.model.DoctorPromoteData
import com.norteria.data.request.DoctorPromoteRequest

import io.reactivex.Flowable

class DoctorPromoteLocalDataStore(private val doctorPromoteCache: DoctorPromoteCache) : ItemDataStore<DoctorPromoteData> {


    /**
     * The param is not used. The cache is always queried with a newly built request.
     */
    override fun getItem(param: String): Flowable<DoctorPromoteData>?{
        val request = DoctorPromoteRequest()
        return doctorPromoteCache.get(request)
    }

}
