package com.norteria.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.norteria.data.model.FileSaved

/**
 * The app's local database: the files it has downloaded or uploaded, by server file id
 * ([FileSaved]). One instance per process, opened on first use; queries must run off the main
 * thread.
 */
@Database(entities = [FileSaved::class], version = 1, exportSchema = false)
abstract class TebcallDatabase : RoomDatabase() {

    abstract fun fileSaveDao(): FileSaveDao

    companion object {

        @Volatile
        private var instance: TebcallDatabase? = null

        /**
         * The shared database, opened with [context]'s application context on the first call;
         * [context] must not be null then.
         */
        @JvmStatic
        fun getInstance(context: Context?): TebcallDatabase {
            return instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(
                    context!!.applicationContext,
                    TebcallDatabase::class.java,
                    "tebcall.db"
                ).build().also { instance = it }
            }
        }
    }
}
