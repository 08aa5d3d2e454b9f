package com.norteria.data.mapper

import com.norteria.data.model.FirebaseTokenData
import com.norteria.domain.model.firebase.FirebaseTokenEntity

class FirebaseTokenDataMapper {

    fun transform(firebaseTokenData: FirebaseTokenData): FirebaseTokenEntity {

        // Positional: caption goes first, then name, matching FirebaseTokenEntity's constructor.
        return FirebaseTokenEntity(
            firebaseTokenData.caption,
            firebaseTokenData.name
        )
    }

    /**
     * Maps each item in input order; an empty input gives an empty list.
     */
    fun transformList(list: List<FirebaseTokenData>): List<FirebaseTokenEntity> {

        val mList = mutableListOf<FirebaseTokenEntity>()

        list.forEach {
            mList.add(transform(it))
        }

        return mList
    }

}
