package com.norteria.data.mapper

import com.norteria.data.model.CategoryArticleData
import com.norteria.domain.model.catalog.CategoryArticleEntity

class CategoryArticleDataMapper {
    fun transform(categoryArticleData: CategoryArticleData): CategoryArticleEntity {
        // Arguments are positional, so their order must match the CategoryArticleEntity
        // constructor, or values land in the wrong fields.
        return CategoryArticleEntity(
            categoryArticleData.id,
            categoryArticleData.title,
            categoryArticleData.content,
            categoryArticleData.parent_id,
            categoryArticleData.activate,
            categoryArticleData.slug,
            categoryArticleData.deleted_at,
            categoryArticleData.created_at,
            categoryArticleData.updated_at,
            categoryArticleData.image
        )
    }
}
