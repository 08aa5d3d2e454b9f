package com.norteria.data.verify

import com.norteria.data.ItemDataStore
import com.norteria.data.caching.VerifyCache
import com.norteria.data.model.VerifyData
import com.norteria.data.request.VerifyRequest
import io.reactivex.Flowable

class VerifyLocalDataStore(private val verifyCache: VerifyCache) : ItemDataStore<VerifyData> {

    /**
     * param is ignored. The cache is always queried with a VerifyRequest built without arguments.
     */
    override fun getItem(param: String): Flowable<VerifyData> {
        return verifyCache.get(VerifyRequest())
    }


}
