package com.norteria.data.model

/**
 * The token is a required, non-nullable string with no default.
 */
data class IntroduceData(
        val token: String
)
