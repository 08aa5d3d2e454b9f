package com.norteria.data.update_article

import com.norteria.data.mapper.InformDataMapper
import com.norteria.domain.model.inform.InformEntity
import com.norteria.domain.repository.InformEntityRepository

import io.reactivex.Flowable

// Repository that updates an article through its data store
// and maps the result to the domain model.
class UpdateArticleDataRepository(
     private val updateArticleDataStoreFactory: UpdateArticleDataStoreFactory,
                                                 private val informDataMapper: InformDataMapper
) : InformEntityRepository {

    /**
     * Sends the article update and maps the response to an [InformEntity].
     * [Flowable] provide object of the [InformEntity].
     */
    override fun inform(param: String): Flowable<InformEntity> {
        // A new data store is created per call. The !! throws NullPointerException when the
        // service is unavailable and getItem yields null.
        return updateArticleDataStoreFactory.create()
                .getItem(param)!!.map(informDataMapper::transform)
    }
}
