package com.norteria.data.message

import com.norteria.data.mapper.HomeUserDataMapper
import com.norteria.data.model.HomeUserData
import com.norteria.domain.model.message.HomeUserEntity
import com.norteria.domain.repository.UnreadEntityRepository
import io.reactivex.Flowable

class HomeUserDataRepository(
    val unreadMessageDataStoreFactory: HomeUserDataStoreFactory,
    private val unreadDataMapper: HomeUserDataMapper

) : UnreadEntityRepository {

    override fun countUnread(param: String): Flowable<HomeUserEntity> {

        // Each call builds a fresh store through the factory. The !! throws when getItem returns
        // null, which happens whenever tebcallService is null.
        val dataStore = unreadMessageDataStoreFactory.create().getItem(param)!!

        return dataStore.map { unreadDataMapper.transform(it) }

    }

}
