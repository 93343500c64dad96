package com.cytavel.unpaid.model.entity

import java.io.Serializable

/**
 * Title and content of the unpaid-order prompt dialog, as the server words them.
 */
data class PromptMessage(
    var title: String? = null,
    var content: String? = null
) : Serializable
