package com.norteria.domain.interactor

import androidx.paging.PagedList
import com.norteria.domain.model.advice.AdviseEntity
import com.norteria.domain.repository.AdviseEntityRepository
import io.reactivex.Flowable

/**
 * Loads the user's consultations, filtered by the JSON request string, as a paged list.
 */
class GetAdvice(val adviseEntityRepository: AdviseEntityRepository) :
    UseCase<PagedList<AdviseEntity>, String>() {

    override fun buildUseCaseObservable(params: String?): Flowable<PagedList<AdviseEntity>> =
        adviseEntityRepository.getMyAdvise(params ?: "")
}
