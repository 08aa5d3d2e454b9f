package com.norteria.data.mapper

import com.norteria.data.model.CategoryData
import com.norteria.domain.model.dependency.CategoryEntity

class CategoryDependencyDataMapper {
    fun transform(categoryData: CategoryData): CategoryEntity {
        // Questions are converted by QuestionDataMapper; children go through
        // transformCategoryDataList.
        return CategoryEntity(
            categoryData.id,
            categoryData.title,
            categoryData.slug,
            categoryData.image,
            categoryData.parent_id,
            QuestionDataMapper().transformList(categoryData.questions),
            categoryData.children.transformCategoryDataList()
        )
    }

    /**
     * A null list gives null, not an empty list.
     */
    fun transformList(list: List<CategoryData>?): List<CategoryEntity>? {
        return list?.map { it.transformCategoryData() }
    }
}
