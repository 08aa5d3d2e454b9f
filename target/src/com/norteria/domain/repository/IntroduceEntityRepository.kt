package com.norteria.domain.repository

import com.norteria.domain.model.introduce.IntroduceEntity
import io.reactivex.Flowable

interface IntroduceEntityRepository {
    /**
     * The single String request is the only input to this call.
     */
    fun introduce(request: String): Flowable<IntroduceEntity>
}
