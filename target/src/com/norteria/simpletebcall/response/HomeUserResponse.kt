package com.norteria.simpletebcall.response

import com.norteria.data.model.HomeUserData

/**
 * Status plus payload; message holds a HomeUserData object rather than text.
 */
data class HomeUserResponse(
    val status: String,
    val message: HomeUserData
)
