package com.norteria.data.caching

import com.norteria.data.model.consultion_detail.ConsultionDetailData
import com.norteria.data.request.ConsultionDetailRequest

import io.reactivex.Flowable

/**
 * Reports nothing cached and never expires, and get returns null. put throws NotImplementedError,
 * so nothing may be written to it.
 */
class AdviceDetailCache : ItemCache<ConsultionDetailData, ConsultionDetailRequest> {
    override fun isCached(param: ConsultionDetailRequest): Boolean {
        return false
    }

    override fun put(items: ConsultionDetailData, param: ConsultionDetailRequest) {
        TODO("not implemented")
    }

    override fun isExpired(): Boolean {
        return false
    }

    override fun get(param: ConsultionDetailRequest): Flowable<ConsultionDetailData>? {
        return null
    }
}
