package com.norteria.jou.model

/**
 * The three timestamps are nullable raw strings and are never parsed here.
 */
data class ReligionType(
    val id:Int,
    val title:String,
    val createdAt:String?,
    val updatedAt:String?,
    val deletedAt:String?,

)
