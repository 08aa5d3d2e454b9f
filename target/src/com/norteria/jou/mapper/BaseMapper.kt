package com.norteria.jou.mapper

/**
 * E is contravariant, so a mapper for a supertype can stand in for one taking a subtype.
 */
interface BaseMapper<O, in E> {
    fun transform(itemInput: E): O
    fun transformList(itemInputs: List<E>): List<O>
}
