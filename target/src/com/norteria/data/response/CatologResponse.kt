package com.norteria.data.response

import com.norteria.data.model.ArticleData

/**
 * Response body: message holds a list of ArticleData entries, possibly empty.
 */
data class CatologResponse(
        val status : String,
        val message: List<ArticleData>
        )
