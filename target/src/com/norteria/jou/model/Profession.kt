package com.norteria.jou.model

/**
 * A recursive tree: children holds nested Profession values. parentId and children may be null.
 */
data class Profession(
    val id: Int,
    val title: String,
    val parentId: Int?,
    val children: List<Profession>?
)
