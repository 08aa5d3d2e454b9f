package com.norteria.domain.interactor

import androidx.paging.PagedList
import com.norteria.domain.model.doctor.DoctorEntity
import com.norteria.domain.repository.DoctorEntityRepository
import io.reactivex.Flowable

/**
 * Loads the doctors asked for by the JSON request string as a paged list.
 */
class GetDoctors(val doctorPageEntityRepository: DoctorEntityRepository) :
    UseCase<PagedList<DoctorEntity>, String>() {

    override fun buildUseCaseObservable(params: String?): Flowable<PagedList<DoctorEntity>> =
        doctorPageEntityRepository.getDoctors(params ?: "")
}
