package com.cytavel.component.cache.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cytavel.component.cache.db.entity.CacheModel

@Dao
interface CacheDao {

    @Query("SELECT * FROM cache WHERE `key` = :key")
    fun getCache(key: String): CacheModel?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCache(model: CacheModel)

    @Query("DELETE FROM cache WHERE `key` = :key")
    fun deleteCache(key: String): Int

    @Query("SELECT `key` FROM cache")
    fun getAllKeys(): List<String>
}
