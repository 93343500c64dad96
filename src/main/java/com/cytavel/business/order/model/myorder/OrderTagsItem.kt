package com.cytavel.business.order.model.myorder

import java.io.Serializable

/**
 * All fields are mutable and default to empty strings.
 */
data class OrderTagsItem(
    // 文字颜色
    var textColor: String? = "",
    // 文字内容
    var text: String? = "",
    var tagType: String? = ""
) : Serializable
