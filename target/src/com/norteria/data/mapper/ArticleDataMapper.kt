package com.norteria.data.mapper

import com.norteria.data.model.ArticleData
import com.norteria.domain.model.catalog.ArticleEntity

class ArticleDataMapper {
    fun transform(articleData: ArticleData): ArticleEntity {
        // A null category stays null; otherwise CategoryArticleDataMapper converts it.
        return ArticleEntity(
            articleData.title,
            articleData.content,
            articleData.category_id,
            articleData.user,
            articleData.category?.let { CategoryArticleDataMapper().transform(it) },
            articleData.created_at,
            articleData.id,
            articleData.tags,
            articleData.link,
            articleData.is_draft,
            articleData.views_count,
            articleData.images
        )
    }

    /**
     * Keeps input order; an empty list gives an empty list.
     */
    fun transformList(list: List<ArticleData>): List<ArticleEntity> {
        return list.map(::transform)
    }
}
