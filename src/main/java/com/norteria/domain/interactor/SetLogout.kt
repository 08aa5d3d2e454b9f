package com.norteria.domain.interactor

import com.norteria.domain.model.logout.LogoutEntity
import com.norteria.domain.repository.LogoutEntityRepository
import io.reactivex.Flowable

/**
 * Logs the user out on the server and emits its answer.
 */
class SetLogout(val logoutEntityRepository: LogoutEntityRepository) :
    UseCase<LogoutEntity, String>() {

    override fun buildUseCaseObservable(params: String?): Flowable<LogoutEntity> =
        logoutEntityRepository.logout(params ?: "")
}
