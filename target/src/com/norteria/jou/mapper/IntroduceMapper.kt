package com.norteria.jou.mapper

import com.norteria.domain.model.introduce.IntroduceEntity
import com.norteria.jou.model.Introduce

class IntroduceMapper {
    /**
     * Only the token is carried over into Introduce.
     */
    fun transform(intreduceEntity: IntroduceEntity): Introduce =
        Introduce(
            intreduceEntity.token
        )
}
