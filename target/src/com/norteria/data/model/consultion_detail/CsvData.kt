package com.norteria.data.model.consultion_detail

/**
 * Both fields have defaults, so an absent id gives 0 and an absent title an empty string.
 */
data class CsvData(
    val id : Int = 0,
    val title : String = ""
)
