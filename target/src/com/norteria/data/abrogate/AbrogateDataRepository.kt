package com.norteria.data.abrogate

import com.norteria.data.mapper.AbrogateDataMapper
import com.norteria.domain.model.abrogate.AbrogateEntity
import com.norteria.domain.repository.AbrogateEntityRepository

import io.reactivex.Flowable

class AbrogateDataRepository(
    private val abrogateDataStoreFactory: AbrogateDataStoreFactory,
    private val abrogateDataMapper: AbrogateDataMapper
) :
    AbrogateEntityRepository {
    override fun abrogate(param: String): Flowable<AbrogateEntity> {
        // !! throws NullPointerException if the store returns null, such as when tebcallService is
        // null.
        return abrogateDataStoreFactory.create().getItem(param)!!.map { childDataList ->
            abrogateDataMapper.transform(childDataList)
        }
    }
}
