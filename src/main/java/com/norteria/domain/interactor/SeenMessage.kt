package com.norteria.domain.interactor

import com.norteria.domain.model.message.SeenEntity
import com.norteria.domain.repository.SeenEntityRepository
import io.reactivex.Flowable

/**
 * Marks the message in the request string as seen and emits the server's answer.
 */
class SeenMessage(val seenEntityRepository: SeenEntityRepository) : UseCase<SeenEntity, String>() {

    override fun buildUseCaseObservable(params: String?): Flowable<SeenEntity> =
        seenEntityRepository.seen(params ?: "")
}
