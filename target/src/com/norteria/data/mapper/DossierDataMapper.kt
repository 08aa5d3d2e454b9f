package com.norteria.data.mapper

import com.norteria.data.model.DossierData
import com.norteria.domain.model.dossier.DossierEntity

class DossierDataMapper {

    fun transform(dossierData: DossierData): DossierEntity {

        // Arguments are positional, so their order must match DossierEntity's constructor.
        return DossierEntity(
            dossierData.roles,
            dossierData.patient_id,
            dossierData.doctor_id
        )
    }

}
