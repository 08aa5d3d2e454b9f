package com.norteria.data.mapper

import com.norteria.data.model.IntroduceData
import com.norteria.domain.model.introduce.IntroduceEntity

class IntroduceDataMapper {

    /**
     * Only the token is carried over into IntroduceEntity.
     */
    fun transform(introduceData: IntroduceData): IntroduceEntity {

        return IntroduceEntity(
            introduceData.token
        )
    }

}
