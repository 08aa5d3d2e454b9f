package com.norteria.domain.repository

import com.norteria.domain.model.firebase.FirebaseTokenEntity
import io.reactivex.Flowable

interface FirebaseTokenEntityRepository {
    /**
     * Emits a List of entities for one token request, not a single item.
     */
    fun sendToken(request: String): Flowable<List<FirebaseTokenEntity>>
}
