package com.norteria.data.introduce

import com.norteria.data.mapper.IntroduceDataMapper
import com.norteria.domain.model.introduce.IntroduceEntity
import com.norteria.domain.repository.IntroduceEntityRepository

import io.reactivex.Flowable

/**
 * Implementation for [IntroduceEntity] [Repository] contract
 * @param introduceDataStoreFactory The factory that creates the [ItemDataStore] to be used.
 * @param introduceDataMapper Mapper to be used to transform data models from the data layer to domain layer
 * for passing on to the upper layers
 */
class IntroduceDataRepository (
    val introduceDataStoreFactory: IntroduceDataStoreFactory,
    private val introduceDataMapper: IntroduceDataMapper
) : IntroduceEntityRepository {

    /**
     * Every call creates a new data store. Throws a NullPointerException when the store returns
     * null, which happens when no service is available.
     */
    override fun introduce(param: String): Flowable<IntroduceEntity> {
        return introduceDataStoreFactory
            .create()
            .getItem(param)!!
            .map{introduceDataMapper.transform(it)}
    }


}
