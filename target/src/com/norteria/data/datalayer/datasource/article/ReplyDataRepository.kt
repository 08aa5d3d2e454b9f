package com.norteria.data.datalayer.datasource.article

import com.norteria.data.mapper.consultion_detail.ChildsItemDataMapper
import com.norteria.data.reply.ReplyDataStoreFactory
import com.norteria.domain.model.consultion_detail.ChildsItemEntity
import com.norteria.domain.repository.ReplyEntityRepository

import io.reactivex.Flowable

class ReplyDataRepository(
    val replyDataStoreFactory: ReplyDataStoreFactory,
    private val childsItemDataMapper: ChildsItemDataMapper
) : ReplyEntityRepository {
    override fun reply(param: String): Flowable<ChildsItemEntity> {
        // A new store is built per call. A null result from getItem throws here instead of giving
        // an empty stream.
        return replyDataStoreFactory.create().getItem(param)!!.map {
            childsItemDataMapper.transform(it)
        }
    }

}
