/*
 * Keeps one token under the "token" SharedPreferences key and wraps it in IntroduceData on read;
 * the request is ignored and the entry never reports expiry.
 */
package com.norteria.data.caching

import android.content.SharedPreferences
import com.norteria.common.util.get
import com.norteria.common.util.set
import com.norteria.data.model.IntroduceData
import com.norteria.data.request.IntroduceRequest
import io.reactivex.Flowable

class IntroduceCache(val sharedPref: SharedPreferences) : ItemCache<IntroduceData, IntroduceRequest> {
    override fun isCached(param: IntroduceRequest): Boolean {
        return !sharedPref.get("token", "").isNullOrEmpty()
    }

    override fun get(param: IntroduceRequest): Flowable<IntroduceData> {
        // Falls back to an empty token if the stored value comes back null.
        return Flowable.just(IntroduceData(sharedPref.get("token", "") ?: ""))
    }

    override fun put(items: IntroduceData, param: IntroduceRequest) {
        sharedPref["token"] = items.token
    }

    override fun isExpired(): Boolean {
        return false
    }
}
