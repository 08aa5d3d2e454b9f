package com.norteria.jou.model

/**
 * A lone non-null String message; copy() can replace only this field.
 */
data class Reply(
    val message:String
)
