package com.norteria.data.mapper

import com.norteria.data.model.TebcalFileData
import com.norteria.domain.model.doctor_profile.TebcalFileEntity

class TebcalFileDataMapper {

    /**
     * The argument must be non-null: inLocalExist is read with !!, which throws otherwise.
     */
    fun transform(tebcalFileData: TebcalFileData?): TebcalFileEntity {

        return TebcalFileEntity(
            tebcalFileData?.address,
            tebcalFileData?.id,
            tebcalFileData!!.inLocalExist
        )
    }

}
