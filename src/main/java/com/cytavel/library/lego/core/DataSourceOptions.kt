package com.cytavel.library.lego.core

import com.cytavel.library.lego.protocol.LegoDataSource

/**
 * What a DSL adapter is told about the data it shows: where it came from, and where the card's
 * data events go.
 */
class DataSourceOptions {
    var dataSource: LegoDataSource? = null
    var callback: ((String, HashMap<String, Any?>) -> Unit)? = null
}
