package com.norteria.data.net

import com.norteria.data.response.DependencyResponse
import com.norteria.data.response.DoctorDetailResponse
import com.norteria.data.response.DoctorsResponse
import io.reactivex.Flowable
import io.rx_cache2.DynamicKey
import io.rx_cache2.EvictDynamicKey
import io.rx_cache2.LifeCache
import java.util.concurrent.TimeUnit

interface TebcallCacheService {

    @LifeCache(duration = 1, timeUnit = TimeUnit.MINUTES)
    fun getDoctorsList(doctorListCache: Flowable<DoctorsResponse>,  query: DynamicKey, update: EvictDynamicKey): Flowable<DoctorsResponse>

    fun dependencies(dependencyCache: Flowable<DependencyResponse>): Flowable<DependencyResponse>

    fun profile(profileCache: Flowable<DoctorDetailResponse>, query: DynamicKey): Flowable<DoctorDetailResponse>

}
