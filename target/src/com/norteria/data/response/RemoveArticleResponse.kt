package com.norteria.data.response

import com.norteria.data.model.RemoveArticleData

/**
 * message holds a RemoveArticleData object rather than a text string.
 */
data class RemoveArticleResponse(
    val status: String,
    val message: RemoveArticleData
)
