package com.norteria.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.norteria.data.model.FileSaved

/**
 * Rows that map a server file id to the local copy of the file. Every call blocks and must run off
 * the main thread.
 */
@Dao
interface FileSaveDao {

    /** Stores [file]; a row with the same id is replaced. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(file: FileSaved)

    /** The row for server file [id], or null when there is none. */
    @Query("SELECT * FROM FileSaved WHERE id = :id")
    fun fileSaveById(id: Long): FileSaved?

    /** The rows whose ids are among [ids], in no set order; ids without a row are skipped. */
    @Query("SELECT * FROM FileSaved WHERE id IN (:ids)")
    fun getFileSaveByIdes(ids: Array<Long>): List<FileSaved>
}
