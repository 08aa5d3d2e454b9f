package com.norteria.data.firebase

import com.norteria.data.mapper.FirebaseTokenDataMapper
import com.norteria.domain.model.firebase.FirebaseTokenEntity
import com.norteria.domain.repository.FirebaseTokenEntityRepository
import io.reactivex.Flowable

class FirebaseTokenDataRepository(
        val firebaseTokenDataStoreFactory: FirebaseTokenDataStoreFactory,
        private val firebasseTokenDataMapper: FirebaseTokenDataMapper
) : FirebaseTokenEntityRepository {

    override fun sendToken(param: String): Flowable<List<FirebaseTokenEntity>> {
        // A new cloud store is created per send. The !! throws NullPointerException if getItem
        // returned null because no service was available.
        return firebaseTokenDataStoreFactory.create().getItem(param)!!.map { firebasseTokenDataMapper.transformList(it) }
    }
}
