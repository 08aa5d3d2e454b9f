package com.norteria.jou.mapper

import com.norteria.domain.model.doctor_profile.TebcalFileEntity
import com.norteria.jou.model.TebcalFile

class TebcalFileMapper {

    /**
     * Arguments are positional: address, then id, then inLocalExist.
     */
    fun transform(tebcalFileEntity: TebcalFileEntity?): TebcalFile =
        TebcalFile(
            tebcalFileEntity?.address,
            tebcalFileEntity?.id,
            tebcalFileEntity!!.inLocalExist
        )
}
