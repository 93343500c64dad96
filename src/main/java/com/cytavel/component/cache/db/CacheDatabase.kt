/*
 * Holds one shared Room database of CacheModel rows. It is built on the first getDatabase call and
 * reused after that. ContentModel fields are stored as Gson JSON, and Date fields as epoch
 * milliseconds, through the two registered converters.
 */
package com.cytavel.component.cache.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.cytavel.component.cache.db.converter.ContentModelConverter
import com.cytavel.component.cache.db.converter.DateConverter2
import com.cytavel.component.cache.db.dao.CacheDao
import com.cytavel.component.cache.db.entity.CacheModel

/**
 * Room数据库持久化
 */
@Database(entities = [CacheModel::class], version = 1, exportSchema = false)
@TypeConverters(ContentModelConverter::class, DateConverter2::class)
abstract class CacheDatabase : RoomDatabase() {

    abstract fun getCacheDao(): CacheDao

    companion object {

        @Volatile
        private var instance: CacheDatabase? = null

        fun getDatabase(context: Context) = instance
            ?: synchronized(this) {
                instance
                    ?: createDatabase(context).apply {
                        instance = this
                    }
            }

        private fun createDatabase(context: Context) =
            Room.databaseBuilder(context.applicationContext, CacheDatabase::class.java, "CacheRoom.db")
                .allowMainThreadQueries()
                .build()
    }
}
