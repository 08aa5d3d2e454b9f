package com.norteria.jou.model

/**
 * Only textTpe and keyCaption are required. type defaults to 0, and valueCaption and items default
 * to null.
 */
data class ProfileItem(
    val type: Int = 0,
    val textTpe : Int,
    val keyCaption : String,
    val valueCaption : String? =null,
    val items: List<String>? = null
)
