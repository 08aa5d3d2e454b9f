/*
 * Builds the app's ArticleDetail model from a domain article detail entity, copying plain fields
 * directly. A category that is present is converted through a new CategoryArticleMapper. Related
 * articles are mapped recursively: transformList calls back into transform for each entry.
 */
package com.norteria.jou.mapper

import com.norteria.domain.model.catalog.ArticleDetailEntity
import com.norteria.jou.model.ArticleDetail

class ArticleDetailMapper {

    fun transform(article: ArticleDetailEntity): ArticleDetail {
        return ArticleDetail(
            title = article.title,
            content = article.content,
            categoryId = article.categoryId,
            user = article.user,
            category = article.category?.let {
                // A missing category stays null instead of being mapped.
                CategoryArticleMapper().transform(
                    it
                )
            },
            createdAt = article.createdAt,
            id = article.id,
            tags = article.tags,
            link = article.link,
            isDraft = article.isDraft,
            slug = article.slug,
            viewsCount = article.viewsCount,
            images = article.images,
            doctorId = article.doctorId,
            userImage = article.userImage,
            rate = article.rate,
            related = article.related?.let { transformList(it) }
        )
    }

    /**
     * The recursion stops at entries whose related list is null, and an empty list maps to an
     * empty list.
     */
    fun transformList(list: List<ArticleDetailEntity>): List<ArticleDetail> {
        return list.map { transform(it) }
    }
}
