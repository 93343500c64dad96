/*
 * Declares the Room DAO for audio records: insert, update, lookup and delete by file path, and
 * per-user status queries.
 */
package com.cytavel.middle.securitycenter.db

import androidx.room.Dao
import androidx.room.Update

/**
 * 声音记录数据库访问接口
 *
 */
@Dao
interface AudioRecordDao {

    /**
     * Room's update matches the stored row by the entity's primary key.
     */
    @Update
    fun update(record: AudioRecordEntity)

    fun insert(record: AudioRecordEntity): Long

    fun insertAll(list: List<AudioRecordEntity>)

    fun findByUserAndStatus(userId: String, status: Int): List<AudioRecordEntity>

    fun findByFilePath(filePath: String): List<AudioRecordEntity>

    fun deleteByFilePath(filePath: String)

    fun clear()
}
