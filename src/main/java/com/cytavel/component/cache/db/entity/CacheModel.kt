package com.cytavel.component.cache.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * One row of HelloCache's disk level: the full cache key, its stored content and when it was
 * written.
 */
@Entity(tableName = "cache")
data class CacheModel(
    @PrimaryKey
    val key: String,
    val content: ContentModel,
    val updateTime: Date = Date()
)
