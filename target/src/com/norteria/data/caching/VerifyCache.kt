package com.norteria.data.caching

import android.content.SharedPreferences

import com.norteria.common.util.get
import com.norteria.common.util.set
import com.norteria.data.model.VerifyData
import com.norteria.data.request.VerifyRequest

import io.reactivex.Flowable

class VerifyCache(val sharedPref: SharedPreferences) : ItemCache<VerifyData, VerifyRequest> {
    /**
     * Always false, so a stored token never expires and only isCached decides whether the cache is
     * used.
     */
    override fun isExpired(): Boolean {
        return false
    }

    override fun isCached(param: VerifyRequest): Boolean {
        val token = sharedPref["token", ""]
        return !token.isNullOrEmpty()
    }

    override fun get(param: VerifyRequest): Flowable<VerifyData> {
        val token = sharedPref["token", ""]?:""
        return Flowable.just(VerifyData(token))
    }

    override fun put(items: VerifyData, param: VerifyRequest) {
        // The message field is stored as the token, and get wraps it back into VerifyData.
        sharedPref["token"] = items.message
    }
}
