/*
 * Converts a ContentModel to and from a JSON string with Gson so Room can keep it in one text
 * column, and fromJson rebuilds the object from that JSON.
 */
package com.cytavel.component.cache.db.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.component.cache.db.entity.ContentModel

/**
 * 类型转换器
 */
class ContentModelConverter {

    private val gson = Gson()

    @TypeConverter
    fun fromJson(json: String?): ContentModel {
        val type = object : TypeToken<ContentModel>() {

        }.type

        return gson.fromJson(json, type)
    }

    @TypeConverter
    fun toJson(content: ContentModel): String {
        return gson.toJson(content)
    }
}
