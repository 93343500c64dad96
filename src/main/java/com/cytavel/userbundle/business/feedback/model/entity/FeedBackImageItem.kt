package com.cytavel.userbundle.business.feedback.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/** A row of the suggestion form's image strip: 1 a picked image (its path), 2 the add button. */
class FeedBackImageItem(private val type: Int) : MultiItemEntity {
    var path: String? = null

    override fun getItemType(): Int = type
}
