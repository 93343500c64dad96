package com.cytavel.advertbundle.ubt

/**
 * The tracked module of an operation dialog: its id and its description.
 */
data class UbtModel(val modelId: String, val modelDesc: String)
