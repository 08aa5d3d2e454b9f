package com.norteria.jou.model.consultion_detail

/**
 * Every field has a default, so Csv() gives id 0 and an empty title.
 */
data class Csv(
    val id: Int = 0,
    val title: String = ""
)
