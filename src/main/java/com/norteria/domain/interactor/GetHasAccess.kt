package com.norteria.domain.interactor

import androidx.paging.PagedList
import com.norteria.domain.model.consultion_detail.ShortMedicDetailEntity
import com.norteria.domain.repository.HasAccessEntityRepository
import io.reactivex.Flowable

/**
 * Loads the consultations the user has access to, as a paged list.
 */
class GetHasAccess(val hasAccessEntityRepository: HasAccessEntityRepository) :
    UseCase<PagedList<ShortMedicDetailEntity>, String>() {

    override fun buildUseCaseObservable(params: String?):
        Flowable<PagedList<ShortMedicDetailEntity>> =
        hasAccessEntityRepository.getHasAccess(params ?: "")
}
