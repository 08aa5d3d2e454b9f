package com.norteria.jou.mapper

import com.norteria.domain.model.firebase.FirebaseTokenEntity
import com.norteria.jou.model.FirebaseToken

class FirebaseTokenMapper {

    /**
     * Arguments are positional: caption goes first, then name.
     */
    fun transform(firebaseTokenEntity: FirebaseTokenEntity): FirebaseToken =
        FirebaseToken(
            firebaseTokenEntity.caption,
            firebaseTokenEntity.name
        )

    /**
     * Keeps input order; an empty list maps to an empty list.
     */
    fun transformList(list: List<FirebaseTokenEntity>): List<FirebaseToken> = list.map {
        transform(it)
    }

}
