package com.norteria.jou.mapper

import com.norteria.domain.model.dossier.DossierEntity
import com.norteria.jou.model.Dossier

class DossierMapper {
    fun transform(dossierEntity: DossierEntity): Dossier {
        with(dossierEntity) {
            // Arguments are positional, so roles, patient_id and doctor_id must keep this order.
            return Dossier(
                roles,
                patient_id,
                doctor_id
            )
        }
    }
}
