package com.norteria.data.remove_article

import com.norteria.data.mapper.RemoveArticleDataMapper
import com.norteria.domain.model.inform.RemoveArticleEntity
import com.norteria.domain.repository.RemoveArticleEntityRepository

import io.reactivex.Flowable

class RemoveArticleDataRepository(
        private val removeArticleDataStoreFactory: RemoveArticleDataStoreFactory,
        private val removeArticleDataMapper: RemoveArticleDataMapper
) : RemoveArticleEntityRepository {

    /**
     * Throws NullPointerException if the store returns null instead of a Flowable; each emitted
     * item becomes a domain entity.
     */
    override fun removeArticle(param:String): Flowable<RemoveArticleEntity> = removeArticleDataStoreFactory.create()
            .getItem(param)!!.map{removeArticleDataMapper.transform(it)}
}
