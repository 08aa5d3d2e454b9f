package com.norteria.domain.interactor

import com.norteria.domain.model.dossier.DossierEntity
import com.norteria.domain.repository.DossierEntityRepository
import io.reactivex.Flowable

/**
 * Loads the user's dossier (roles, patient and doctor ids) for the JSON DossierRequest string and
 * emits it.
 */
class GetDossier(val dossierRepository: DossierEntityRepository) :
    UseCase<DossierEntity, String>() {

    override fun buildUseCaseObservable(params: String?): Flowable<DossierEntity> =
        dossierRepository.dossier(params ?: "")
}
