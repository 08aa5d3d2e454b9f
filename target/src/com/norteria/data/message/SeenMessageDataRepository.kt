package com.norteria.data.message

import com.norteria.data.mapper.SeenDataMapper
import com.norteria.domain.model.message.SeenEntity
import com.norteria.domain.repository.SeenEntityRepository

import io.reactivex.Flowable

class SeenMessageDataRepository(
        val seenMessageDataStoreFactory: SeenMessageDataStoreFactory,
        private val seenDataMapper: SeenDataMapper) : SeenEntityRepository {
    override fun seen(param: String): Flowable<SeenEntity> {
        // Each call gets a new store. The !! throws NullPointerException when getItem() returns
        // null.
        return seenMessageDataStoreFactory.create()
                .getItem(param)!!
                .map { seenDataMapper.transform(it) }
    }
}
