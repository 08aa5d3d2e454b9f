package com.norteria.domain.interactor

import com.norteria.domain.model.abrogate.AbrogateEntity
import com.norteria.domain.repository.AbrogateEntityRepository
import io.reactivex.Flowable

/**
 * Cancels the consultation named in the JSON request string and emits the server's answer.
 */
class SetAbrogateMedicalAdvice(val abrogateEntityRepository: AbrogateEntityRepository) :
    UseCase<AbrogateEntity, String>() {

    override fun buildUseCaseObservable(params: String?): Flowable<AbrogateEntity> =
        abrogateEntityRepository.abrogate(params ?: "")
}
