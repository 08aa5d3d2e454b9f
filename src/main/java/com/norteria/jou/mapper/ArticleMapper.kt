/*
 * Builds the app's Article model from a domain article entity. It sets fewer fields than the
 * detail mapper: no slug, rating or related list. When the entity's category is present, it is
 * converted through CategoryArticleMapper.
 */
package com.norteria.jou.mapper

import com.norteria.domain.model.catalog.ArticleEntity
import com.norteria.jou.model.Article

class ArticleMapper {

    fun transform(article: ArticleEntity): Article {
        return Article(
            title = article.title,
            content = article.content,
            categoryId = article.categoryId,
            user = article.user,
            category = article.categoryArticle?.let {
                // Here the source field is categoryArticle, not category as in the detail entity,
                // and null leaves the model's category null.
                CategoryArticleMapper().transform(
                    it
                )
            },
            createdAt = article.createdAt,
            id = article.id,
            tags = article.tags,
            link = article.link,
            isDraft = article.isDraft,
            viewsCount = article.viewsCount,
            images = article.images
        )
    }

    /**
     * Maps each entry in order, so the output matches the input's size.
     */
    fun transformList(list: List<ArticleEntity>): List<Article> {
        return list.map { transform(it) }
    }
}
