/*
 * Holds an educational category type's id, title and optional timestamps; equality compares all
 * five fields.
 */
package com.norteria.jou.model

data class EducationalCategoryType(
    val id: Int,
    val title: String,
    val createdAt: String?,
    val updatedAt: String?,
    val deletedAt: String?
)
