package com.norteria.domain.interactor

import com.norteria.domain.model.consultion_detail.ConsultionDetailEntity
import com.norteria.domain.repository.ConsultionDetailEntityRepository
import io.reactivex.Flowable

/**
 * Loads one consultation with its replies (asked for by the JSON request string) and emits its
 * detail.
 */
class GetConsultionDetail(val adviseDetailEntityRepository: ConsultionDetailEntityRepository) :
    UseCase<ConsultionDetailEntity, String>() {

    override fun buildUseCaseObservable(params: String?): Flowable<ConsultionDetailEntity> =
        adviseDetailEntityRepository.getMyAdvise(params ?: "")
}
