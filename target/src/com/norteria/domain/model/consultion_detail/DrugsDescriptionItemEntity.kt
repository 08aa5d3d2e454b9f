package com.norteria.domain.model.consultion_detail

/**
 * Each field is nullable yet defaults to empty text, so readers must handle both.
 */
data class DrugsDescriptionItemEntity(
    val name: String? = "",
    val dosage: String? = "",
    val period: String? = ""
)
