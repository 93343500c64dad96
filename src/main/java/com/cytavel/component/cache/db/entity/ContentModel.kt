package com.cytavel.component.cache.db.entity

/**
 * A cached value as text with the type it was written as, its version and the strategies that
 * can clear it.
 */
data class ContentModel(
    val json: String?,
    val type: String,
    val version: Int,
    val strategies: List<String>
)
