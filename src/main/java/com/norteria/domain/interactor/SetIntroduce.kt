package com.norteria.domain.interactor

import com.norteria.domain.model.introduce.IntroduceEntity
import com.norteria.domain.repository.IntroduceEntityRepository
import io.reactivex.Flowable

/**
 * Sends the user's introduction (the JSON IntroduceRequest string) and emits the server's answer.
 */
class SetIntroduce(val introduceEntityRepository: IntroduceEntityRepository) :
    UseCase<IntroduceEntity, String>() {

    override fun buildUseCaseObservable(params: String?): Flowable<IntroduceEntity> =
        introduceEntityRepository.introduce(params ?: "")
}
