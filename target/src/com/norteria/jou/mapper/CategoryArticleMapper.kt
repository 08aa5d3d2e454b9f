package com.norteria.jou.mapper

import com.norteria.domain.model.catalog.CategoryArticleEntity
import com.norteria.jou.model.CategoryArticle

class CategoryArticleMapper{
    fun transform(categoryArticleEntity: CategoryArticleEntity):CategoryArticle{
        return CategoryArticle(
            id = categoryArticleEntity.id,
            title = categoryArticleEntity.title,
            content = categoryArticleEntity.content,
            parentId = categoryArticleEntity.parentId?:-1,
            activate = categoryArticleEntity.activate,
            slug = categoryArticleEntity.slug,
            image = categoryArticleEntity.image
        )
    }
}
