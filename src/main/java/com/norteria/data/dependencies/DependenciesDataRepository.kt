/*
 * Gives the domain layer dependency lookups. Each call gets a new cloud store from the factory,
 * fetches by parameter and converts every item with transformData.
 */
package com.norteria.data.dependencies

import com.norteria.data.mapper.transformData
import com.norteria.domain.model.dependency.DependencyEntity
import com.norteria.domain.repository.DependencyEntityRepository

import io.reactivex.Flowable

class DependenciesDataRepository(val dependencyDataStoreFactory: DependenciesDataStoreFactory) :
    DependencyEntityRepository {

    override fun getDependency(param: String): Flowable<DependencyEntity> =
        dependencyDataStoreFactory.create().getItem(param)!!.map {
            it.transformData()
        }

}
