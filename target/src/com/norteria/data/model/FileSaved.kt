package com.norteria.data.model

/**
 * This is a plain class, so equality and hashCode are by identity, not by field values.
 */
class FileSaved(
        val id: Long,
        val name: String,
        val extention: String,
        val pathFile: String
)
