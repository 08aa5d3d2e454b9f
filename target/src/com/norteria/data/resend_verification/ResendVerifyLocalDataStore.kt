package com.norteria.data.resend_verification

import com.norteria.data.ItemDataStore
import com.norteria.data.caching.VerifyCache
import com.norteria.data.model.VerifyData
import com.norteria.data.request.VerifyRequest

import io.reactivex.Flowable

/**
 * Cache-backed store that does not use the requested param.
 */
class ResendVerifyLocalDataStore(private val verifyCache: VerifyCache) : ItemDataStore<VerifyData> {
    override fun getItem(param: String): Flowable<VerifyData>? {
        // Always queries with a fresh default VerifyRequest, so every param gives the same lookup.
        return verifyCache.get(VerifyRequest())
    }
}
