package com.norteria.domain.interactor

import com.norteria.domain.model.close.CloseEntity
import com.norteria.domain.repository.CloseEntityRepository
import io.reactivex.Flowable

/**
 * Closes the consultation named in the JSON request string and emits the server's answer.
 */
class SetCloseMedicalAdvice(val closeEntityRepository: CloseEntityRepository) :
    UseCase<CloseEntity, String>() {

    override fun buildUseCaseObservable(params: String?): Flowable<CloseEntity> =
        closeEntityRepository.close(params ?: "")
}
