package com.norteria.data.mapper

import com.norteria.data.model.ArticleDetailData
import com.norteria.domain.model.catalog.ArticleDetailEntity

class ArticleDetailDataMapper {
    fun transform(articleDetailData: ArticleDetailData): ArticleDetailEntity {
        // Related articles go through this same transform, so their own related lists are
        // converted too. A null related list stays null.
        return ArticleDetailEntity(
            articleDetailData.title,
            articleDetailData.content,
            articleDetailData.category_id,
            articleDetailData.user,
            articleDetailData.category?.let { CategoryArticleDataMapper().transform(it) },
            articleDetailData.created_at,
            articleDetailData.id,
            articleDetailData.tags,
            articleDetailData.link,
            articleDetailData.isDraft,
            articleDetailData.slug,
            articleDetailData.views_count,
            articleDetailData.images,
            articleDetailData.doctor_id,
            articleDetailData.user_image,
            articleDetailData.rate,
            articleDetailData.related?.let { transformList(it) }
        )
    }

    /**
     * Keeps input order, one entity per item; an empty list gives an empty list.
     */
    fun transformList(list: List<ArticleDetailData>): List<ArticleDetailEntity> {
        return list.map(::transform)
    }
}
