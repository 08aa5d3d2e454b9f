package com.norteria.data.response

import com.norteria.data.model.ArticleDetailData

/**
 * message holds article detail data here, not a string message.
 */
data class FetchResponse(val status: String, val message: ArticleDetailData)
