package com.norteria.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * This is a plain class, so equality and hashCode are by identity, not by field values.
 * Stored as a row of TebcallDatabase's FileSaved table, keyed by the server file id.
 */
@Entity
class FileSaved(
        @PrimaryKey val id: Long,
        val name: String,
        val extention: String,
        val pathFile: String
)
