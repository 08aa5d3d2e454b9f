package com.norteria.domain.interactor

import com.norteria.domain.model.firebase.FirebaseTokenEntity
import com.norteria.domain.repository.FirebaseTokenEntityRepository
import io.reactivex.Flowable

/**
 * Sends the device's push token (the JSON request string) and emits the server's answer.
 */
class SendFirebaseToken(val firebaseTokenEntityRepository: FirebaseTokenEntityRepository) :
    UseCase<List<FirebaseTokenEntity>, String>() {

    override fun buildUseCaseObservable(params: String?): Flowable<List<FirebaseTokenEntity>> =
        firebaseTokenEntityRepository.sendToken(params ?: "")
}
