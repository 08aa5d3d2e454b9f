package com.norteria.domain.interactor

import com.norteria.domain.model.dependency.DependencyEntity
import com.norteria.domain.repository.DependencyEntityRepository
import io.reactivex.Flowable

/**
 * Loads the app's base data (categories, grades, provinces, ...) and emits it as one entity.
 */
class GetDependency(val dependencyEntityRepository: DependencyEntityRepository) :
    UseCase<DependencyEntity, String>() {

    override fun buildUseCaseObservable(params: String?): Flowable<DependencyEntity> =
        dependencyEntityRepository.getDependency(params ?: "")
}
