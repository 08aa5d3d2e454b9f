package com.norteria.data.model.consultion_detail

/**
 * Every field has a default, so an empty constructor works. Only title and content can be null.
 */
data class ShortMedicDetailData(
    val id: Int = 0,
    val title: String? = null,
    val content :String? = null,
    val category_id:Int= 0,
    val status:String = "",
    val grade_id:Int= 0,
    val create_at:String= "",
    val category_title:String = ""
)
