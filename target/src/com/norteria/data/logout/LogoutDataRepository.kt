package com.norteria.data.logout

import com.norteria.data.mapper.LogoutDataMapper
import com.norteria.domain.model.logout.LogoutEntity
import com.norteria.domain.repository.LogoutEntityRepository

import io.reactivex.Flowable

class LogoutDataRepository(

        val logoutDataStoreFactory: LogoutDataStoreFactory,
        private val logoutDataMapper: LogoutDataMapper

) : LogoutEntityRepository {

    override fun logout(param: String): Flowable<LogoutEntity> {
        // A fresh store is created per logout. A null from getItem makes !! throw immediately.
        return logoutDataStoreFactory.create().getItem(param)!!.map { childDataList ->
            logoutDataMapper.transform(childDataList)
        }
    }
}
