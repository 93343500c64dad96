package com.cytavel.advertbundle.ubt

/**
 * The page an operation dialog shows on, as the tracking names it: page id, category, description.
 */
data class UbtPage(var pageId: String = "", var category: String = "", var pageDesc: String = "")
